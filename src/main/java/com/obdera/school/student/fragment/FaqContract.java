/*
 * Pairs a view that shows a FAQ page, errors and removal results with a presenter that loads FAQ
 * pages and removes one FAQ by ID. The presenter also receives ActionCallback calls.
 */
package com.obdera.school.student.fragment;

import com.obdera.school.second.callback.ActionCallback;
import com.obdera.school.second.module.FaqListItemBean;

class FaqContract {

    interface View2 {

        void showFaqList(FaqListItemBean faqListItemList);

        void showError(String msg);

        void showRemoveResult(boolean success,String msg);

    }

    interface Presenter extends ActionCallback {

        void loadFaqList(String cwId,String siteCourseId, String crowndBoardId,int pageIndex,int pageSize);

        void removeFaq(String faqID);

    }


}
