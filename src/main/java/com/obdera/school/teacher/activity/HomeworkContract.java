/*
 * Declares the view callbacks and presenter operations for a homework list screen: the presenter
 * loads, copies, deletes and publishes homework and reports each result through HomeworkView.
 * showHomeworkList carries either an error message or a list with its total; HomeworkPresenterImpl
 * passes a null list and "0" on failure.
 */
package com.obdera.school.teacher.activity;

import com.obdera.school.second.callback.ActionCallback;
import com.obdera.school.teacher.bean.TeacherHomeworkBean;

import java.util.List;

public class HomeworkContract {
    interface HomeworkView {
        void showHomeworkList(String errMsg, List<TeacherHomeworkBean.Work> homeworkList, String totalCount);
        void onCopied();
        void onHomeworkDeleted(int id);
        void onPublished();
    }

    public interface HomeworkPresenter extends ActionCallback {
        void loadHomeworkList(String cwId, String chapterId, String classId, String state,
                              int no, int pageSize, String type);

        void copyHomework(int id, int classId, String code);
        void deleteHomework(int id, int classId);
        void publishHomework(String userId, String id, String name, String classId, String schoolCode, String compareDate, String fileUrl);
    }
}
