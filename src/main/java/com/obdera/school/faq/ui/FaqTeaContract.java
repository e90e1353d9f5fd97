/*
 * Defines the contract for the teacher FAQ list that FaqTeaPresenter implements. Presenter loads a
 * filtered list and deletes answers, and View2 receives the list with its counts, an error text,
 * or the position of a deleted row.
 */
package com.obdera.school.faq.ui;

import com.obdera.school.faq.entity.FaqTeaObj;
import com.obdera.school.second.callback.ActionCallback;

import java.util.List;

class FaqTeaContract {

    interface View2 {
        /**
         * The total and the unanswered count arrive as strings taken directly from the server
         * response.
         */
        void showFaqList(List<FaqTeaObj> faqs, String total, String notAnswered);

        void showError(String message);

        void onDeleted(int position);
    }

    interface Presenter extends ActionCallback {

        void loadFaqList(String courseId, String classId, String chapterId, String pointId, String uid);
        void deleteAnswer(int position,int pId,int answerId);

    }
}
