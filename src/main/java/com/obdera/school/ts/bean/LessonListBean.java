package com.obdera.school.ts.bean;

public class LessonListBean {
    public static class LessonDetail { }
    public static class ClassScheduleInfo { }
    public static class ClassDetail { }
}
