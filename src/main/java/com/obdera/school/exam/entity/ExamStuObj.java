package com.obdera.school.exam.entity;

public class ExamStuObj {
}
