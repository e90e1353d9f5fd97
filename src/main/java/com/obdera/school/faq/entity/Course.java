package com.obdera.school.faq.entity;

public class Course {
    public static class CourseListEntity { }
}
