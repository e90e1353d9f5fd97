/*
 * Serializable homework record whose fields are mostly read-only here. A few setters feed getters
 * under other names. workId backs both getWorkId and getHomeworkId. getEndTime reads closeDate,
 * while getCloseTime reads the separate closeTime field, which has no setter in this class.
 */
package com.obdera.school.homework.entity;

import java.io.Serializable;

/** Data of one item as the server sends it and the screens read it. */
public class HomeworkEntity implements Serializable {

    private String cacheFolder;
    private String cachePrefix;
    private String closeTime;
    private String courseId;
    private String cwId;
    private String cwareId;
    private String masterDegree;
    private String paperID;
    private String paperViewID;
    private String quesFlag;
    private String questionCount;
    private String siteCourseId;
    /**
     * status is an int, so getStatus reads 0 until it is filled.
     */
    private int status;
    private String time;
    private String title;
    private String workId;
    private String workName;
    private String chapterId;
    private String classId;
    private String closeDate;
    private int contestTimes;
    private String homeworkName;
    private int quesNum;
    private int recordStatus;

    public String getCacheFolder() {
        return cacheFolder;
    }

    public String getCachePrefix() {
        return cachePrefix;
    }

    public String getCloseTime() {
        return closeTime;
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

    public String getCwareId() {
        return cwareId;
    }

    /** The close time, as the lists set it (closeDate). */
    public String getEndTime() {
        // Reads closeDate, which setCloseDate fills, so getEndTime and getCloseTime can return
        // different values for the same object.
        return closeDate;
    }

    /** The homework's id, one with workId (the to-do list sets it as homeworkId, the homework lists as workId). */
    public String getHomeworkId() {
        // Returns a String even though setHomeworkId takes an int.
        return workId;
    }

    public void setHomeworkId(int homeworkId) {
        // String.valueOf turns 305 into "305", so getHomeworkId and getWorkId both then return
        // "305".
        this.workId = String.valueOf(homeworkId);
    }

    public String getMasterDegree() {
        return masterDegree;
    }

    public String getPaperID() {
        return paperID;
    }

    public String getPaperViewID() {
        return paperViewID;
    }

    public String getQuesFlag() {
        return quesFlag;
    }

    public String getQuestionCount() {
        return questionCount;
    }

    public String getSiteCourseId() {
        return siteCourseId;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getWorkId() {
        return workId;
    }

    /**
     * setWorkId and setHomeworkId write the same field, so whichever runs last decides what both
     * getters return.
     */
    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    public void setContestTimes(int contestTimes) {
        this.contestTimes = contestTimes;
    }

    public void setHomeworkName(String homeworkName) {
        this.homeworkName = homeworkName;
    }

    public void setQuesNum(int quesNum) {
        this.quesNum = quesNum;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }
}
