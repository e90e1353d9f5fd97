package com.obdera.school.teacher.adapter;

public class TeacherHomeworkAdapter {
    public interface HomeworkCallback { }
}
