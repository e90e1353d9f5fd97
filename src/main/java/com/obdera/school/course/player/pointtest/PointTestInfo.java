/*
 * Holds one in-video point test: where it sits (course, video, start time), how it opens, which
 * test it runs, and whether the user has finished it. Several fields match the player_point_exam
 * columns in DbManager: cwareID, videoID, testID, pointName, pointOpenType, pointTestStartTime,
 * backTime and cwareConfig. Because it is Serializable, it can be put in an Intent or Bundle as an
 * extra.
 */
package com.obdera.school.course.player.pointtest;

import java.io.Serializable;
import java.util.List;

/** Data of one item as the server sends it and the screens read it. */
public class PointTestInfo implements Serializable {

    /**
     * backTime and pointTestStartTime are whole numbers, like their INTEGER columns in
     * player_point_exam.
     */
    private int backTime;
    private String courseId;
    private String cwId;
    private String cwareConfig;
    private String cwareId;
    private String pointId;
    private String pointName;
    private String pointOpenType;
    private int pointTestStartTime;
    private String pointTestType;
    /**
     * siteCourseId is kept apart from courseId and cwId. CourseDao.getSiteCourseId finds it for a
     * cwareId through the cware table's courseID column and returns "" when that course is not
     * stored.
     */
    private String siteCourseId;
    private String testId;
    private String title;
    private String videoId;
    /**
     * done starts false until setDone marks the test finished.
     */
    private boolean done;
    private List<String> questions;

    public int getBackTime() {
        return backTime;
    }

    public void setBackTime(int backTime) {
        this.backTime = backTime;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCwId() {
        return cwId;
    }

    public void setCwId(String cwId) {
        this.cwId = cwId;
    }

    public String getCwareConfig() {
        return cwareConfig;
    }

    public void setCwareConfig(String cwareConfig) {
        this.cwareConfig = cwareConfig;
    }

    public String getCwareId() {
        return cwareId;
    }

    public void setCwareId(String cwareId) {
        this.cwareId = cwareId;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getPointOpenType() {
        return pointOpenType;
    }

    public void setPointOpenType(String pointOpenType) {
        this.pointOpenType = pointOpenType;
    }

    public int getPointTestStartTime() {
        return pointTestStartTime;
    }

    public void setPointTestStartTime(int pointTestStartTime) {
        this.pointTestStartTime = pointTestStartTime;
    }

    public String getPointTestType() {
        return pointTestType;
    }

    public void setPointTestType(String pointTestType) {
        this.pointTestType = pointTestType;
    }

    public String getSiteCourseId() {
        return siteCourseId;
    }

    public void setSiteCourseId(String siteCourseId) {
        this.siteCourseId = siteCourseId;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setQuestions(List<String> questions) {
        this.questions = questions;
    }
}
