/*
 * A plain serializable record of three strings, where every getter and setter pair is an alias
 * over one of them, so whichever setter ran last decides what all matching getters return.
 */
package com.obdera.school.syllabus.entity;

import java.io.Serializable;

/** One teaching week of the term: its name and first and last day (name/weekName, startTime/startDate name the same). */
public class WeekInfo implements Serializable {
    private String name;
    private String startTime;
    private String endTime;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getWeekName() { return name; }
    public void setWeekName(String weekName) { this.name = weekName; }
    /**
     * Has no setter of its own; it reads the value written by setName or setWeekName.
     */
    public String getWeekTitle() { return name; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getStartDate() { return startTime; }
    /**
     * Writes the same field as setStartTime, so it replaces whatever that stored.
     */
    public void setStartDate(String startDate) { this.startTime = startDate; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getEndDate() { return endTime; }
    public void setEndDate(String endDate) { this.endTime = endDate; }
}
