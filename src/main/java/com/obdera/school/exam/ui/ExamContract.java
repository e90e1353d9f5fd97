/*
 * Declares the contract for the exam paper list screen: the presenter loads papers by status and
 * type, opens a paper and exposes the course list, while the view shows papers with in-progress
 * and ended counts, opens a paper, shows the chosen course and reports the selected courseware ID.
 */
package com.obdera.school.exam.ui;

import com.obdera.school.exam.entity.ExamStuObj;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.prepare.entity.gson.GsonCourse.CourseListEntity;
import com.obdera.school.second.callback.ActionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业请求契约,定义行为和接口
 */

public class ExamContract {
    interface ExamPresenter extends ActionCallback {
        void loadPapers(String status, String type);

        void openPaper(Paper paper, boolean shouldCheck, String queryId);

        ArrayList<CourseListEntity> getCourseList();
    }

    interface ExamView2 {
        void showPapers(List<ExamStuObj> paperList,String doingCnt,String endCnt);

        void showPaper(long longTime, Paper paper, boolean shouldCheck, String paperName);

        void showCourse(String courseId, String courseName);

        String getSelectedCwId();

        void showMessage(String message);
    }
}
