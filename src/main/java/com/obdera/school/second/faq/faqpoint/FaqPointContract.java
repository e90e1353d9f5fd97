/*
 * Pairs the presenter and view interfaces for the question screen. The presenter loads
 * chapter/point data, builds media content and publishes, and it reports each outcome through one
 * of the view callbacks. It also carries the ActionCallback confirm/cancel hooks.
 */
package com.obdera.school.second.faq.faqpoint;

import com.obdera.school.second.callback.ActionCallback;
import com.obdera.school.second.module.PointListBean;

import java.util.List;

public class FaqPointContract {
    interface Presenter extends ActionCallback {
        void uploadAndSubmit(String title, String content, List<String> imagePaths, String voicePath);

        /**
         * The last four arguments are positional; FaqPointAct passes the course id, category id,
         * selected chapter and selected point.
         */
        void publishQuestion(String title, String content, String audioFlage, String courseID, String cwID, String zsdID, String zsdIds);

        void loadPointList(String courseId, String cwId);
    }

    interface View {
        void showPointList(PointListBean bean);
        void showInitError(String message);
        void onUploadSuccess(String content);

        void showUploadError(String message);

        void showPublishError(String message);

        void onPublishSuccess();
    }
}
