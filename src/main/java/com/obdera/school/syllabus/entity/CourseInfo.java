package com.obdera.school.syllabus.entity;

public class CourseInfo {
    private java.util.List classList;
    private String courseName;
    public java.util.List getClassList() { return classList; }
    public String getCourseName() { return courseName; }
}
