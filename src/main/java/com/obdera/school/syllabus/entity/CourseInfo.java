/*
 * Groups classes under a course name. The name is fixed at construction and the class list starts
 * empty.
 */
package com.obdera.school.syllabus.entity;

import java.util.ArrayList;
import java.util.List;

/** A course the teacher gives and its classes. */
public class CourseInfo {
    private final String courseName;
    private final List<ClassInfo> classList = new ArrayList<>();

    public CourseInfo(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseName() { return courseName; }
    /**
     * Returns the live list, so callers add classes to it directly.
     */
    public List<ClassInfo> getClassList() { return classList; }
}
