/*
 * Defines the contract between the FAQ detail screen and its presenter. FaqDetailPresenter
 * implements Presenter and reports each outcome back through View2 on the main thread. Presenter
 * also extends ActionCallback, whose onConfirm starts loading and whose onCancel drops pending
 * requests in that implementation.
 */
package com.obdera.school.faq.ui;

import com.obdera.school.second.callback.ActionCallback;
import com.obdera.school.second.module.FaqItemBean;
import com.obdera.school.second.module.FaqQuestionBean;

import java.util.List;

public class FaqContract {

    interface View2 {
        void showMessage(String message);

        /**
         *
         * @param completeUrl 图片完整url
         */
        void onUploadSuccess(String completeUrl);

        void onUploadError(String message);

        /**
         * 显示错误提示
         * @param message
         */
        void showError(String message);

        /**
         * 详细信息加载完毕
         */
        void onDataLoaded();
        /**
         * 提交信息成功
         */
        void onSubmitSuccess();
        /**
         * Receives the same position that was passed to deleteAnswer, so the view can remove that
         * row.
         */
        void onAnswerDeleted(int position);
    }

    interface Presenter extends ActionCallback {

        FaqItemBean getItem();

        FaqQuestionBean getQuestion();
        /**
         * The outcome arrives as onAnswerDeleted on success or showError on failure.
         */
        void deleteAnswer(int position,int pId,int answerId);

        /**
         * 上传资源
         * @param faqId
         * @param prefix url前缀
         * @param pictures 图片路径
         */
        void uploadResources(String faqId, String prefix, List<String> pictures, String token);

        /**
         * The outcome arrives as onSubmitSuccess on success or showError on failure.
         */
        void submitFaq(String faqId, String content);
    }
}
