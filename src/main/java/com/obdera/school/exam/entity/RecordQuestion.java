package com.obdera.school.exam.entity;

public class RecordQuestion {
}
