package com.obdera.school.prepare.entity;

public class Lesson {
    public static class ActivityListEntity { }
}
