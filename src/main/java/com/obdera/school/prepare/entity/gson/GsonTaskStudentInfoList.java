package com.obdera.school.prepare.entity.gson;

public class GsonTaskStudentInfoList {
    public static class StudentListEntity { }
}
