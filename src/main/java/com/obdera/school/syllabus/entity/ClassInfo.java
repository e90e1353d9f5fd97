package com.obdera.school.syllabus.entity;

public class ClassInfo {
    private String name;
    public String getName() { return name; }
}
