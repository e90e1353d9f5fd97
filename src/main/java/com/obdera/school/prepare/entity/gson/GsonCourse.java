/*
 * Models a three-level tree: a course list whose entries carry course and cware ids, a name and an
 * image plus a class list, and each class carries a list of lesson ids. Fields are private with
 * getters only. Nothing in these classes creates the lists, so each stays null until parsed data
 * sets it.
 */
package com.obdera.school.prepare.entity.gson;

import java.io.Serializable;
import java.util.List;

/** Data of one item as the server sends it and the screens read it. */
public class GsonCourse implements Serializable {

    private List<CourseListEntity> courseList;

    public List<CourseListEntity> getCourseList() {
        return courseList;
    }

    /**
     * Every level implements Serializable, so a whole course with its classes and lessons can go
     * into a Serializable extra as one object.
     */
    public static class CourseListEntity implements Serializable {
        private List<ClassListEntity> classList;
        private String courseID;
        private String courseName;
        private String cwID;
        private String cwareID;
        private String cwareImg;

        public List<ClassListEntity> getClassList() {
            return classList;
        }

        public String getCourseID() {
            return courseID;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getCwID() {
            return cwID;
        }

        public String getCwareID() {
            return cwareID;
        }

        public String getCwareImg() {
            return cwareImg;
        }

        public static class ClassListEntity implements Serializable {
            private String classID;
            private String className;
            private List<LessonListEntity> lessonList;

            public String getClassID() {
                return classID;
            }

            public String getClassName() {
                return className;
            }

            public List<LessonListEntity> getLessonList() {
                return lessonList;
            }

            public static class LessonListEntity implements Serializable {
                private String lessonID;

                public String getLessonID() {
                    return lessonID;
                }
            }
        }
    }
}
