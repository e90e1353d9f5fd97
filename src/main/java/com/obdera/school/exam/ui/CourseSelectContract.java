/*
 * Declares the course-selection presenter, which holds the loaded course list, looks courses up,
 * switches the selected course and requests a teacher's paper list, and the view that shows the
 * chosen course, messages and exam lists.
 */
package com.obdera.school.exam.ui;

import com.obdera.school.exam.entity.ExamTeaObj;
import com.obdera.school.prepare.entity.gson.GsonCourse.CourseListEntity;
import com.obdera.school.second.callback.ActionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程选择契约,定义行为和接口
 */

class CourseSelectContract {
    interface CourseSelectPresenter extends ActionCallback {
        ArrayList<CourseListEntity>  getCourseList();

        CourseListEntity findCourse(String cwID);

        /**
         * An empty cwareID makes the implementation reload the course list instead.
         */
        void selectCourse(String courseID, String courseName, String className, String classId, String  cwareID);

        /** 老师发布的考试列表，结果交给 showExamList */
        void requestExamList(String classId, String pageStart, String pageEnd, String filter, String courseId);
    }

    interface CourseSelectView {
        void showSelectedCourse(String courseID, String courseName,String className, String classId, String cwID,String cwareID);

        void showMessage(String message);

        void showExamList(List<ExamTeaObj> examList);
    }
}
