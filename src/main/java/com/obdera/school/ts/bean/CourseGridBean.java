/*
 * Parsed reply holding a status code, a message and schedule entries, each a lesson date with its
 * day number.
 */
package com.obdera.school.ts.bean;

import java.util.List;

public class CourseGridBean {
    public String code;
    public String msg;
    public List<Schedule> scheduleList;
    public static class Schedule {
        public String lessonDate;
        public int lessonDay;
    }
}
