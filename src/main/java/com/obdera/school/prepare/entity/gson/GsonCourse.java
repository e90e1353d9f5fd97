package com.obdera.school.prepare.entity.gson;

public class GsonCourse {
    public static class CourseListEntity { }
}
