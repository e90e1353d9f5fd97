/*
 * A mutable lesson record for WeekView: the three position ints place the block in the grid, the
 * two colour ints are the fill and text paint colours, and the strings carry the lesson's details
 * for whoever handles a tap.
 */
package com.obdera.school.syllabus.widget;

/** One lesson in the week view: day column dayID (1 = Monday) over periods startIndex..endIndex. */
public class WeekViewEvent {
    /**
     * endIndex is an exclusive bottom row boundary, and WeekView grows its grid to the largest
     * one. color and textColor go straight to Paint.setColor, so they need an alpha byte:
     * 0xff21c4ce is opaque, while 0x21c4ce draws nothing visible.
     */
    private int dayID, startIndex, endIndex, color, textColor;
    /**
     * Of these strings only schoolCourseName affects drawing; WeekView prints it in the block.
     */
    private String schoolCourseName, schoolCourseID, imageUrl, lessonDate, lessonNo, location, roomID, roomName,
            teachID, teachName, teachIconurl, startTime, endTime, className;

    /**
     * dayID 0 or below would fall on the label column; WeekView skips such days when drawing.
     */
    public int getDayID() { return dayID; }
    public void setDayID(int dayID) { this.dayID = dayID; }
    public int getStartIndex() { return startIndex; }
    public void setStartIndex(int startIndex) { this.startIndex = startIndex; }
    public int getEndIndex() { return endIndex; }
    public void setEndIndex(int endIndex) { this.endIndex = endIndex; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int textColor) { this.textColor = textColor; }
    public String getSchoolCourseName() { return schoolCourseName; }
    public void setSchoolCourseName(String schoolCourseName) { this.schoolCourseName = schoolCourseName; }
    public String getSchoolCourseID() { return schoolCourseID; }
    public void setSchoolCourseID(String schoolCourseID) { this.schoolCourseID = schoolCourseID; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getLessonDate() { return lessonDate; }
    public void setLessonDate(String lessonDate) { this.lessonDate = lessonDate; }
    public void setLessonNo(String lessonNo) { this.lessonNo = lessonNo; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public void setRoomID(String roomID) { this.roomID = roomID; }
    public String getRoomName() { return roomName; }
    public void setRoomName(String roomName) { this.roomName = roomName; }
    public void setTeachID(String teachID) { this.teachID = teachID; }
    public String getTeachName() { return teachName; }
    public void setTeachName(String teachName) { this.teachName = teachName; }
    public void setTeachIconurl(String teachIconurl) { this.teachIconurl = teachIconurl; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
}
