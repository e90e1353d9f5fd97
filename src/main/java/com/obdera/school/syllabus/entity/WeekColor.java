/*
 * Holds one course's background colour, text colour and course ID as strings; the class offers
 * setters only, with no getters.
 */
package com.obdera.school.syllabus.entity;

public class WeekColor {
    private String backColor;
    private String schoolCourseID;
    private String textColor;
    public void setBackColor(String backColor) { this.backColor = backColor; }
    public void setSchoolCourseID(String schoolCourseID) { this.schoolCourseID = schoolCourseID; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
}
