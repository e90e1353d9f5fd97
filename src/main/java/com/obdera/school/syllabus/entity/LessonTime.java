/*
 * A plain bean for one period's id, number and start and end times, all kept as text.
 */
package com.obdera.school.syllabus.entity;

/** The clock time of one lesson period of the school day. */
public class LessonTime {
    private String lessonID;
    private String lessonNo;
    private String startTime;
    private String endTime;

    public String getLessonID() { return lessonID; }
    public void setLessonID(String lessonID) { this.lessonID = lessonID; }
    /**
     * Another name for setLessonID: both write lessonID, so the later call wins, and getLessonID
     * reads the result.
     */
    public void setLessonId(String lessonId) { this.lessonID = lessonId; }
    public String getLessonNo() { return lessonNo; }
    public void setLessonNo(String lessonNo) { this.lessonNo = lessonNo; }
    public String getStartTime() { return startTime; }
    /**
     * Times are stored as given, with no format check and no check that the start comes before the
     * end.
     */
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
}
