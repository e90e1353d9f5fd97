/*
 * Holds a code and a flat course list whose entries each have a course id, a name and a cware id,
 * read through getters. Unlike GsonCourse, it carries no classes or lessons.
 */
package com.obdera.school.prepare.entity.gson;

import java.util.List;

public class GsonSimpleCourse {
    public String code;
    public List<CourseListEntity> courseList;
    public String getCode() { return code; }
    public List<CourseListEntity> getCourseList() { return courseList; }
    public static class CourseListEntity {
        public String courseID;
        public String courseName;
        public String cwareID;
        public String getCourseID() { return courseID; }
        public String getCourseName() { return courseName; }
        public String getCwareID() { return cwareID; }
    }
}
