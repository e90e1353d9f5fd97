/*
 * Every field has a getter, and all but paperScoreID and showAnswer also have setters. Papers are
 * held in CwareForExam's papers list, and being Serializable lets that list be serialized with it.
 */
package com.obdera.school.exam.entity;

import java.io.Serializable;

/** Data of one item as the server sends it and the screens read it. */
public class Paper implements Serializable {

    /**
     * Both ints default to 0 when never set.
     */
    private int contestTimeLimit;
    private int contestTimes;
    private String courseID;
    private String cwID;
    private String eduSubjectID;
    private int outChapterID;
    private String paperID;
    /**
     * Read-only from outside; an instance made with new keeps 0.
     */
    private int paperScoreID;
    private String paperUse;
    private String paperViewID;
    private String paperViewName;
    /**
     * Read-only like paperScoreID, and an int here, while LessonTestExamScene keeps showAnswer as
     * a String.
     */
    private int showAnswer;
    private String siteCourseID;
    private String startTime;
    /**
     * A String, unlike the int contestTimes, so comparing the two needs parsing.
     */
    private String submitTimes;

    public int getContestTimeLimit() {
        return contestTimeLimit;
    }

    public void setContestTimeLimit(int contestTimeLimit) {
        this.contestTimeLimit = contestTimeLimit;
    }

    public int getContestTimes() {
        return contestTimes;
    }

    public void setContestTimes(int contestTimes) {
        this.contestTimes = contestTimes;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    public String getEduSubjectID() {
        return eduSubjectID;
    }

    public void setEduSubjectID(String eduSubjectID) {
        this.eduSubjectID = eduSubjectID;
    }

    public int getOutChapterID() {
        return outChapterID;
    }

    public void setOutChapterID(int outChapterID) {
        this.outChapterID = outChapterID;
    }

    public String getPaperID() {
        return paperID;
    }

    public void setPaperID(String paperID) {
        this.paperID = paperID;
    }

    public int getPaperScoreID() {
        return paperScoreID;
    }

    public String getPaperUse() {
        return paperUse;
    }

    public void setPaperUse(String paperUse) {
        this.paperUse = paperUse;
    }

    public String getPaperViewID() {
        return paperViewID;
    }

    public void setPaperViewID(String paperViewID) {
        this.paperViewID = paperViewID;
    }

    public String getPaperViewName() {
        return paperViewName;
    }

    public void setPaperViewName(String paperViewName) {
        this.paperViewName = paperViewName;
    }

    public int getShowAnswer() {
        return showAnswer;
    }

    public String getSiteCourseID() {
        return siteCourseID;
    }

    public void setSiteCourseID(String siteCourseID) {
        this.siteCourseID = siteCourseID;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getSubmitTimes() {
        return submitTimes;
    }

    public void setSubmitTimes(String submitTimes) {
        this.submitTimes = submitTimes;
    }
}
