/*
 * Pairs a homework-list view, which shows either a loaded list or an error text, with a presenter
 * that loads the list and also takes confirm and cancel actions through ActionCallback.
 */
package com.obdera.school.student.fragment;

import com.obdera.school.second.callback.ActionCallback;
import com.obdera.school.student.bean.GBStudentHomeworkListBean;

public class HomeworkListContract {

    interface HomeworkListView {
        /**
         * 显示作业列表
         */
        public void showHomeworkList(GBStudentHomeworkListBean homeworkListBean);

        public void showError(String msg);
    }

    interface HomeworkListPresenter extends ActionCallback {

        public void loadHomeworkList(String courseId, String pointID, String lessonId,
                int historyType, int listType);

    }
}
