/*
 * Keeps one lazily created shared instance and forwards its calls to a FaqParamsBuilder, adding no
 * logic of its own.
 */
package com.obdera.school.faq.util;

import android.content.Context;

import com.obdera.school.faq.entity.FaqQuestion;

import java.util.List;

/** Addresses of the old question list and of the mark-as-read update (FaqParamsBuilder builds them). */
public class FaqQuestionManager {
    private static FaqQuestionManager instance;
    private final FaqParamsBuilder urls = new FaqParamsBuilder();

    public static FaqQuestionManager getInstance(Context context) {
        // The context is ignored; the first call creates the instance and every later call reuses
        // it.
        if (instance == null) instance = new FaqQuestionManager();
        return instance;
    }

    public String buildQuestionListUrl(String courseId, List<FaqQuestion> questions, boolean isChange, int page, String status) {
        // Arguments are passed on by position, so page fills pageSize and status fills qNo.
        return urls.buildListParams(questions, isChange, page, courseId, status);
    }

    public String buildUpdateUrl(String faqId) {
        return urls.buildDetailUrl(faqId, null);
    }
}
