package com.obdera.school.exam.entity;

public class ExamTeaObj {
    public static class ClassListBean { }
}
