package com.obdera.school.syllabus.entity;

/**
 * A plain holder for one lesson's details, with a getter and setter per field and no other logic.
 * Every field is a String that starts null. Values that look numeric or like a yes/no are kept as
 * text, so readers must parse them and deal with null or bad input themselves.
 */
public class CourseData {
    private String className;
    private String endTime;
    private String imageUrl;
    /**
     * A String, not a boolean, so testing it means comparing text with equals and allowing for
     * null.
     */
    private String isPrepare;
    /**
     * Dates and times are plain text with no format or range check, so nothing here stops
     * startTime from coming after endTime.
     */
    private String lessonDate;
    private String lessonID;
    /**
     * lessonNo and lessonID are separate fields, and setting one leaves the other as it was.
     */
    private String lessonNo;
    private String location;
    private String prepareID;
    /**
     * The room is held as roomID and roomName independently, and nothing keeps the two in step.
     * The same holds for the course and teacher id and name pairs.
     */
    private String roomID;
    private String roomName;
    private String schoolCourseID;
    private String schoolCourseName;
    private String startTime;
    private String syllabusID;
    private String teachID;
    /**
     * Held as given, with no check on its form; it is null until set.
     */
    private String teachIconurl;
    private String teachName;
    public String getClassName() { return className; }
    public String getEndTime() { return endTime; }
    public String getImageUrl() { return imageUrl; }
    public String getIsPrepare() { return isPrepare; }
    public String getLessonDate() { return lessonDate; }
    public String getLessonID() { return lessonID; }
    public String getLessonNo() { return lessonNo; }
    public String getLocation() { return location; }
    public String getPrepareID() { return prepareID; }
    public String getRoomID() { return roomID; }
    public String getRoomName() { return roomName; }
    public String getSchoolCourseID() { return schoolCourseID; }
    public String getSchoolCourseName() { return schoolCourseName; }
    public String getStartTime() { return startTime; }
    public String getSyllabusID() { return syllabusID; }
    public String getTeachID() { return teachID; }
    public String getTeachIconurl() { return teachIconurl; }
    public String getTeachName() { return teachName; }
    public void setClassName(String className) { this.className = className; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setIsPrepare(String isPrepare) { this.isPrepare = isPrepare; }
    public void setLessonDate(String lessonDate) { this.lessonDate = lessonDate; }
    public void setLessonID(String lessonID) { this.lessonID = lessonID; }
    public void setLessonNo(String lessonNo) { this.lessonNo = lessonNo; }
    public void setLocation(String location) { this.location = location; }
    public void setPrepareID(String prepareID) { this.prepareID = prepareID; }
    public void setRoomID(String roomID) { this.roomID = roomID; }
    public void setRoomName(String roomName) { this.roomName = roomName; }
    public void setSchoolCourseID(String schoolCourseID) { this.schoolCourseID = schoolCourseID; }
    public void setSchoolCourseName(String schoolCourseName) { this.schoolCourseName = schoolCourseName; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public void setSyllabusID(String syllabusID) { this.syllabusID = syllabusID; }
    public void setTeachID(String teachID) { this.teachID = teachID; }
    public void setTeachIconurl(String teachIconurl) { this.teachIconurl = teachIconurl; }
    public void setTeachName(String teachName) { this.teachName = teachName; }
    /**
     * Declared after the accessors but an ordinary field like the rest; it is null until setUid is
     * called.
     */
    private String uid;
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
}
