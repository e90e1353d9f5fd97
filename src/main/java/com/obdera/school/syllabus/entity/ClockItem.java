/*
 * A plain Serializable data holder. Its many accessors read and write just eleven fields, and most
 * accessors contain nothing but that read or write.
 */
package com.obdera.school.syllabus.entity;

import java.io.Serializable;

/**
 * A lesson reminder. The screens and the store name some fields twice: courseName is
 * schoolCourseName, teacherName teachName, userId uid, modifyTime updateTime, remindMinutes the
 * minutes before the lesson (time), openState and state the on/off switch (isopen: 1 on).
 */
public class ClockItem implements Serializable {
    /**
     * The ints start at 0 and the Strings at null until they are set.
     */
    private int id;
    private String clockTime;
    private String updateTime;
    /**
     * No getter reads uid here; setUid and setUserId both write it, so the later call wins.
     */
    private String uid;
    /**
     * One int sits behind isopen, openState and state. For example, setIsopen(1) followed by
     * setState(0) makes all three getters return 0.
     */
    private int isopen;
    private String lessonDate;
    private String schoolCourseName;
    private String roomName;
    private String teachName;
    /**
     * getTime, getMinutes and getRemindMinutes all read this field. For example,
     * setRemindMinutes(15) makes all three return 15, and a later setTime(5) makes them return 5.
     */
    private int time;
    private String startTime;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getClockTime() { return clockTime; }
    public void setClockTime(String clockTime) { this.clockTime = clockTime; }
    public String getUpdateTime() { return updateTime; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
    /**
     * Writes updateTime, so getUpdateTime returns whatever was last passed to either setter.
     */
    public void setModifyTime(String modifyTime) { this.updateTime = modifyTime; }
    public void setUid(String uid) { this.uid = uid; }
    public void setUserId(String userId) { this.uid = userId; }
    public int getIsopen() { return isopen; }
    public void setIsopen(int isopen) { this.isopen = isopen; }
    public int getOpenState() { return isopen; }
    public void setOpenState(int openState) { this.isopen = openState; }
    public int getState() { return isopen; }
    public void setState(int state) { this.isopen = state; }
    public String getLessonDate() { return lessonDate; }
    public void setLessonDate(String lessonDate) { this.lessonDate = lessonDate; }
    public String getSchoolCourseName() { return schoolCourseName; }
    public void setSchoolCourseName(String schoolCourseName) { this.schoolCourseName = schoolCourseName; }
    /**
     * Writes schoolCourseName, so getSchoolCourseName returns the value passed here.
     */
    public void setCourseName(String courseName) { this.schoolCourseName = courseName; }
    public String getRoomName() { return roomName; }
    public void setRoomName(String roomName) { this.roomName = roomName; }
    public String getTeachName() { return teachName; }
    public void setTeachName(String teachName) { this.teachName = teachName; }
    /**
     * Writes teachName, so getTeachName returns the value passed here.
     */
    public void setTeacherName(String teacherName) { this.teachName = teacherName; }
    public int getTime() { return time; }
    public void setTime(int time) { this.time = time; }
    public int getMinutes() { return time; }
    public int getRemindMinutes() { return time; }
    public void setRemindMinutes(int minutes) { this.time = minutes; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
}
