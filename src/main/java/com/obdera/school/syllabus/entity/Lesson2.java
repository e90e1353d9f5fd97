/*
 * A read-only bean with getters only and no setters or constructor, so its private fields can be
 * filled only by reflection. Otherwise the Strings read null and the ints read 0.
 */
package com.obdera.school.syllabus.entity;

public class Lesson2 {
    private String classroom;
    private String date;
    private int index;
    private int isNow;
    private String status;
    private String time;
    private String title;
    private String week;
    public String getClassroom() { return classroom; }
    public String getDate() { return date; }
    public int getIndex() { return index; }
    public int getIsNow() { return isNow; }
    public String getStatus() { return status; }
    public String getTime() { return time; }
    public String getTitle() { return title; }
    public String getWeek() { return week; }
}
