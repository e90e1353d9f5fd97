package com.obdera.school.second.homework.data;

public class HomeworkRepository {
}
