package com.obdera.school.ts.bean;

import java.io.Serializable;
import java.util.List;

/** Data of one item as the server sends it and the screens read it. */
public class LessonListBean implements Serializable {

    public String code;
    public List<LessonDetail> cwList;

    public static class LessonDetail implements Serializable {
        public String boardID;
        private String eduSubjectName;
        private String teacherName;
        public String classId;
        public String courseID;
        public String cwId;
        public String cwName;
        public String cwURL;
        public String cwareId;
        public String prepareID;
        public String teaClassList;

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
