/*
 * Carries one point, exam or homework record between RecordDao and the rest of the app, with every
 * value stored as a string. Most fields start as empty strings, so the values RecordDao writes are
 * "" rather than null; pointFlag and taskId start as null. The ...Value accessors match
 * RecordDao's recordID, siteCourseID and paperViewID columns.
 */
package com.obdera.school.record.bean;

import com.obdera.frame.util.StringUtil;

import java.io.Serializable;

/**
 * 记录实体
 */
public class RecordBean implements Serializable {

    // 记录ID
    private String recordId = "";
    // 标题
    private String titleName = "";
    // 得分
    private String score = "";
    // 班级ID
    private String siteCourseId = "";
    // 视图试卷id
    private String paperViewId = "";
    // 用时
    private String spendTime = "";
    // 数量
    private String count = "";
    // 正确率
    private String accuracy = "";
    // 创建时间
    private String createTime = "";
    /**
     * RecordDao uses this together with the user and recordId as the row key, so one recordId
     * saved under two types gives two rows.
     */
    private String recordType = "";

    private String pointFlag;
    private String cwId = "";
    /**
     * Defaults to "6". RecordDao neither saves nor loads this field, so beans built by
     * queryRecords always carry "6".
     */
    private String paperUse = "6";
    /**
     * RecordDao does not persist this either, so it stays null on beans loaded from the database.
     */
    private String taskId;


    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getCwId() {
        return cwId;
    }

    public void setCwId(String cwId) {
        this.cwId = cwId;
    }

    public String getPaperUse() {
        return paperUse;
    }

    public void setPaperUse(String paperUse) {
        this.paperUse = paperUse;
    }

    public String getRecordIdValue() {
        return recordId;
    }

    public void setRecordIdValue(String recordId) {
        this.recordId = recordId;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCount() {
        return count;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getSiteCourseIdValue() {
        return siteCourseId;
    }

    public void setSiteCourseIdValue(String siteCourseId) {
        this.siteCourseId = siteCourseId;
    }

    public String getPaperViewIdValue() {
        return paperViewId;
    }

    public void setPaperViewIdValue(String paperViewId) {
        this.paperViewId = paperViewId;
    }

    /**
     * Replaces an empty value with "0" and stores it. A bean whose spendTime was never set
     * therefore reads "0", and saveRecord writes "0" rather than "".
     */
    public String getSpendTime() {
        if (StringUtil.isEmpty(spendTime))
            spendTime = "0";
        return spendTime;
    }

    /**
     * Applies the same default on write, so a blank spendTime column read back by queryRecords
     * becomes "0".
     */
    public void setSpendTime(String spendTime) {
        if (StringUtil.isEmpty(spendTime))
            this.spendTime = "0";
        else
            this.spendTime = spendTime;
    }

    public String getPointFlag() {
        return pointFlag;
    }

    public void setPointFlag(String pointFlag) {
        this.pointFlag = pointFlag;
    }

    /**
     * Lists every field for logging, under labels that partly differ from the field names (time,
     * type, title). It reads spendTime directly, so it can still show "" if neither the getter nor
     * the setter has run.
     */
    @Override
    public String toString() {
        return "RecordBean{" +
                "recordID='" + recordId + '\'' +
                ", title='" + titleName + '\'' +
                ", score='" + score + '\'' +
                ", siteCourseID='" + siteCourseId + '\'' +
                ", paperViewID='" + paperViewId + '\'' +
                ", spendTime='" + spendTime + '\'' +
                ", count='" + count + '\'' +
                ", accuracy='" + accuracy + '\'' +
                ", time='" + createTime + '\'' +
                ", type='" + recordType + '\'' +
                ", pointFlag='" + pointFlag + '\'' +
                ", cwID='" + cwId + '\'' +
                ", paperUse='" + paperUse + '\'' +
                ", taskId='" + taskId + '\'' +
                '}';
    }
}
