/*
 * Declares the callback that delivers a loaded list of FAQ questions together with a time string,
 * or signals that loading failed.
 */
package com.obdera.school.faq.callback;

import com.obdera.school.faq.entity.FaqQuestion;

import java.util.List;

public interface QuestionCallback {

	void onResult(List<FaqQuestion> list, String time);

	void onError();

}
