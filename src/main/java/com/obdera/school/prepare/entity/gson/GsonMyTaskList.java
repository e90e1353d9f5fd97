package com.obdera.school.prepare.entity.gson;

public class GsonMyTaskList {
    public static class TaskListEntity { }
}
