/*
 * Declares the contract between the FAQ detail screen and its presenter: the presenter loads data
 * and reports back through onDataLoaded or showError, and the screen then reads the results from
 * the presenter's getters.
 */
package com.obdera.school.second.faq.faqdetail;

import com.obdera.school.second.callback.ActionCallback;
import com.obdera.school.second.module.FaqItemBean;
import com.obdera.school.second.module.FaqQuestionBean;

public class FaqDetailContract {
    interface FaqDetailView {
        void onDataLoaded();

        void showError(String errorMessage);

    }

    /**
     * onConfirm starts loading and onCancel stops it, through ActionCallback; the getters hold
     * results only after onDataLoaded.
     */
    interface FaqDetailPresenter extends ActionCallback {

        FaqItemBean getFaqItem();

        FaqQuestionBean getFaqQuestion();

        String getTitle2();
    }
}
