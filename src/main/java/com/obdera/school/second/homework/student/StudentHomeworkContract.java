/*
 * Pairs a presenter, which loads a course's homework and exposes the cached course list, with a
 * view that receives the chosen course, the chapters or an error, and supplies the cwId used to
 * preselect a course.
 */
package com.obdera.school.second.homework.student;

import com.obdera.school.prepare.entity.gson.GsonCourse;
import com.obdera.school.second.callback.ActionCallback;

import java.util.ArrayList;

public class StudentHomeworkContract {
    interface Presenter extends ActionCallback {

        void loadHomework(String coureId);
        ArrayList<GsonCourse.CourseListEntity> getCourseList();
    }

    interface View2 {
        void showCourse(String id, String courseName);
        String getCwId();
        void showError(String s);
        void showHomework(java.util.List<com.obdera.school.second.module.StudentHomeworkListBean.ChapterItem> chapters);
    }
}
