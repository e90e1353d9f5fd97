/*
 * Parsed reply of the lesson lists. It holds scheduled lessons, each with date, slot, time, room,
 * teacher, course and prep ids and the classes involved, plus a courseware list that reuses
 * LessonListBean.LessonDetail. The getters mirror the public fields.
 */
package com.obdera.school.ts.bean;

import java.util.List;

public class TeaGoLessonListBean {
    public String code;
    public String msg;
    public List<ClassScheduleInfo> classScheduleInfoList;
    public List<LessonListBean.LessonDetail> cwList;
    /**
     * Not Serializable, unlike LessonListBean's types, so it cannot go into an Intent as a
     * Serializable extra; TeaPrepareCourseListFragment copies its fields into a Lesson instead.
     */
    public static class ClassScheduleInfo {
        public String lessonID;
        public String lessonTitle;
        public String lessonStatus;
        public String lessonDate;
        /**
         * lessonNo and classList have no getters, so callers read the fields directly, as the prep
         * list does for lessonNo.
         */
        public String lessonNo;
        public String startTime;
        public String endTime;
        public String roomName;
        public String teachName;
        public String schoolCourseID;
        public String schoolCourseName;
        public String courseID;
        public String cwID;
        public String cwareID;
        public String prepareID;
        public List<ClassInfo> classList;
        public String getLessonID() { return lessonID; }
        public String getLessonTitle() { return lessonTitle; }
        public String getLessonStatus() { return lessonStatus; }
        public String getLessonDate() { return lessonDate; }
        public String getStartTime() { return startTime; }
        public String getEndTime() { return endTime; }
        public String getRoomName() { return roomName; }
        public String getTeachName() { return teachName; }
        public String getSchoolCourseID() { return schoolCourseID; }
        public String getSchoolCourseName() { return schoolCourseName; }
        public String getCourseID() { return courseID; }
        public String getCwID() { return cwID; }
        public String getCwareID() { return cwareID; }
        public String getPrepareID() { return prepareID; }
    }
    public static class ClassInfo {
        public String classID;
        public String className;
    }
}
