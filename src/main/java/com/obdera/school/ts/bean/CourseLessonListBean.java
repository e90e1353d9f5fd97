/*
 * Parsed reply nesting classes with their lessons: each class has an id, a name and a lesson list,
 * and each lesson has an id, a title and a prep id.
 */
package com.obdera.school.ts.bean;

import java.util.List;

public class CourseLessonListBean {
    public String code;
    public String msg;
    public List<ClassDetail> classList;
    public static class ClassDetail {
        public String classID;
        public String className;
        public List<LessonDetail> lessonList;
        public static class LessonDetail {
            public String lessonID;
            public String lessonTitle;
            public String prepareID;
        }
    }
}
