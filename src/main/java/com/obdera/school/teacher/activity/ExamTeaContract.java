/*
 * Declares the view callbacks and presenter operations for a screen that lists exam papers: the
 * presenter loads, deletes, publishes and updates papers and reports each outcome through the
 * matching ExamTeaView method. ExamTeaView is package-private, while ExamTeaPresenter is public
 * and inherits onConfirm and onCancel from ActionCallback.
 */
package com.obdera.school.teacher.activity;

import com.obdera.school.exam.entity.ExamTeaObj;
import com.obdera.school.second.callback.ActionCallback;

import java.util.List;

public class ExamTeaContract {
    interface ExamTeaView {
        void showExamList(List<ExamTeaObj> examList, String totalCount);
        void onPublished();
        void showDeleted(String paperId);
        void onUpdated();
        void showError(String errMsg);
    }

    public interface ExamTeaPresenter extends ActionCallback {
        void loadExamList(String classId, String schoolId, String validState, String publishState, int pageIndex, int pageSize);
        void deleteExam(String paperId);
        void publishExam(String classId, String paperId);
        void updateExam(String name, String startTime, String endTime, String period, String score, String paperId);
    }
}
