package com.obdera.school.webcast.bean;

import java.util.List;

/** The days of a month that have live lessons (for the calendar marks). */
public class WebCastCourseBean {
    public String code;
    public String msg;
    public List<Schedule> scheduleList;

    public static class Schedule {
        public String liveDate;
        public int liveDay;
    }
}
