/*
 * Declares the view and presenter roles for a teacher's homework list screen. The presenter loads
 * courses, chapters and copy-target classes, runs delete, copy and publish requests, and reports
 * results through the View callbacks.
 */
package com.obdera.school.second.homework.teacher.list;

import com.obdera.school.prepare.entity.gson.GsonCourse;
import com.obdera.school.second.callback.ActionCallback;
import com.obdera.school.second.module.ClassListForCopyBean;
import com.obdera.school.second.module.TeacherHomeworkListBean;

import java.util.ArrayList;
import java.util.List;

class TeacherHomeworkContract {
    interface View {
        void showChapters(List<TeacherHomeworkListBean.ChapterItem> chapterList);

        void showMessage(String msg);

        void showCourseClass(String courseID, String classID, String courseName, String className);

        /**
         * The homework, chapter and class ids are the ones given to loadCopyClasses, handed back
         * so the view can go on to the copy.
         */
        void showCopyClasses(ClassListForCopyBean bean, int homeworkId, int chapterId, int classId);

        void onItemDeleted(int homeworkId);

        void onPublished();

        void onCopied();
    }

    /**
     * The presenter also gets onConfirm and onCancel from ActionCallback, which the implementation
     * uses to fetch the course list and to cancel pending requests.
     */
    interface Presenter extends ActionCallback {
        void load(String courseID, String classID);

        ArrayList<GsonCourse.CourseListEntity.ClassListEntity> getClassesOfCourse(String cid);

        ArrayList<GsonCourse.CourseListEntity> getCourses();

        void loadCopyClasses(int homeworkId, int chapterId, int classId, String cid);

        void deleteHomework(int homeworkId, int chapterId);

        GsonCourse.CourseListEntity findCourse(String cid);

        void copyHomework(int homoworkId, int srcChapterId, String destChapterId);

        void publishHomework(int homeworkId, int chapterId, String classId, String openDate, String closeDate, String tips);
    }

}
