/*
 * Five String fields, each with a getter and a setter; every field stays null until set. The
 * user's answer is held as one string, and splitting it is left to the reader.
 */
package com.obdera.school.exam.entity;

import java.io.Serializable;

/** Data of one item as the server sends it and the screens read it. */
public class ErrorQuestion implements Serializable {

    private String courseID;
    private String locationDesc;
    private String questionID;
    private String userAnswer;
    private String userID;

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getLocationDesc() {
        return locationDesc;
    }

    public void setLocationDesc(String locationDesc) {
        this.locationDesc = locationDesc;
    }

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
