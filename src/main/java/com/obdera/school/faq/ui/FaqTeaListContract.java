/*
 * Defines the contract for the per-teacher FAQ list that FaqTeaListPresenter implements. Its view
 * gets the list and a total, an error text, or a deleted row's position.
 */
package com.obdera.school.faq.ui;

import com.obdera.school.faq.entity.FaqTeaObj;
import com.obdera.school.second.callback.ActionCallback;

import java.util.List;

class FaqTeaListContract {

    interface View2 {
        void showFaqList(List<FaqTeaObj> faqList, String totalCnt);

        void showError(String message);

        void onDeleted(int position);
    }

    interface Presenter extends ActionCallback {

        /**
         * In FaqTeaListPresenter the second argument is passed on to the request as a school id.
         */
        void loadList(int courseId, int classId, int chapterId, int pointId);

        void deleteAnswer(int position, int pId, int answerId);
    }
}
