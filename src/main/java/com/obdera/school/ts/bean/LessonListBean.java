/*
 * Serializable holders, so instances can travel in Intent extras or Bundles. Each lesson detail
 * carries board, course, courseware and prep ids plus the classes it covers.
 */
package com.obdera.school.ts.bean;

import java.io.Serializable;
import java.util.List;

/** A day's lessons with their courses and classes, as the timetable calls send them. */
public class LessonListBean implements Serializable {

    public String code;
    public List<LessonDetail> cwList;

    public static class LessonDetail implements Serializable {
        public String boardID;
        /**
         * Private with getters only: nothing in this class sets eduSubjectName or teacherName.
         */
        private String eduSubjectName;
        private String teacherName;
        public String classId;
        public String courseID;
        public String cwId;
        public String cwName;
        public String cwURL;
        public String cwareId;
        public String prepareID;
        /**
         * Nested types must stay Serializable too; otherwise serializing a detail whose list holds
         * elements fails with NotSerializableException.
         */
        public List<ClassDetail> teaClassList;

        public String getBoardID() {
            return boardID;
        }

        public String getEduSubjectName() {
            return eduSubjectName;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public static class ClassDetail implements Serializable {
            public String classID;
            public String className;
        }
    }

    public static class ClassScheduleInfo implements Serializable {

    }
}
