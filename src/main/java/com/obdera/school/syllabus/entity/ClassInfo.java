package com.obdera.school.syllabus.entity;

import java.io.Serializable;

/** A class of a course (for the class filter and its timetable). */
public class ClassInfo implements Serializable {
    private final String id;
    private final String name;

    public ClassInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
}
