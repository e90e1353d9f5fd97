package com.obdera.school.homework.entity;

public class HomeworkQuestion {
}
