package com.obdera.school.syllabus.entity;

import java.util.ArrayList;

/** The term as loaded from the server: first and last day, its weeks and the lesson times. */
public class TimeInfoEvent {
    private String termStartTime;
    private String termEndTime;
    private final ArrayList<WeekInfo> weeks = new ArrayList<>();
    private final ArrayList<LessonTime> lessons = new ArrayList<>();

    public String getTermStartTime() { return termStartTime; }
    public void setTermStartTime(String termStartTime) { this.termStartTime = termStartTime; }
    public void setTermEndTime(String termEndTime) { this.termEndTime = termEndTime; }
    public String getStartDate() { return termStartTime; }
    public String getEndDate() { return termEndTime; }
    public ArrayList<WeekInfo> getWeeks() { return weeks; }
    public ArrayList<LessonTime> getLessons() { return lessons; }
}
