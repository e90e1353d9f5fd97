/*
 * Serializable lesson entry that SenceSyncManager builds from each classScheduleInfoList item:
 * course name, lesson date, start and end time strings, syllabus, course and room ids, and
 * teacher. Accessors are plain except the teacher getter, which appends a title suffix. id and
 * timeDiff have no accessors and appear only in toString.
 */
package com.obdera.school.phone.sence.entity;

import java.io.Serializable;

public class SyllabusInfo implements Serializable {
    private String id;
    private String syllabusId;
    private String course;
    /**
     * SenceSyncManager stores start and end as the lesson date, a space and the time padded by
     * formatTime, so a time of 8:5 ends in 08:05.
     */
    private String startTime;
    private String endTime;
    private String teacher;
    private String lessonDate;
    private String roomId;
    private String roomName;
    private int timeDiff;
    private String courseId;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getSyllabusId() {
        return syllabusId;
    }

    public void setSyllabusId(String syllabusID) {
        this.syllabusId = syllabusID;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTeacher() {
        // Adds the suffix 老师 only when the stored name lacks it, so "X" reads "X老师" while a name
        // already containing 老师 comes back as stored; the field itself is not changed.
        if (!teacher.contains("老师")) {
            return teacher + "老师";
        }
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getLessonDate() {
        return lessonDate;
    }

    public void setLessonDate(String lessonDate) {
        this.lessonDate = lessonDate;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public String toString() {
        return "SyllabusInfo [id=" + id +
                ", syllabusID=" + syllabusId +
                ", course=" + course +
                ", lessonDate=" + lessonDate +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", teacher=" + teacher +
                ", timeDiff=" + timeDiff +
                ", roomID=" + roomId +
                ", roomName=" + roomName +
                "]";
    }
}
