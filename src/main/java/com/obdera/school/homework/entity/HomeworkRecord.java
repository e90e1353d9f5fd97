/*
 * Serializable record of one homework attempt whose getters partly read differently named fields.
 * getRecordId reads workCurveId, getTitle reads workName and getUserScore reads lastScore. Both
 * getAccuracy and getRightRate read rightRate.
 */
package com.obdera.school.homework.entity;

public class HomeworkRecord implements java.io.Serializable {
    private String accuracy;
    private String createTime;
    private String cwId;
    private String rightRate;
    private String siteCourseId;
    private String spendTime;
    private String title;
    private String userScore;
    private String lastScore;
    private String masterDegree;
    private int workCurveId;
    private int workId;
    private String workName;
    /**
     * After setRightRate("80"), both getAccuracy and getRightRate return "80".
     */
    public String getAccuracy() { return rightRate; }
    public String getCreateTime() { return createTime; }
    public String getCwId() { return cwId; }
    /**
     * workCurveId is an int, so this returns 0 if setWorkCurveId was never called.
     */
    public int getRecordId() { return workCurveId; }
    public String getRightRate() { return rightRate; }
    public String getSiteCourseId() { return siteCourseId; }
    public String getSpendTime() { return spendTime; }
    public String getTitle() { return workName; }
    /**
     * Returns what setLastScore stored, for example "95", rather than the userScore field.
     */
    public String getUserScore() { return lastScore; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public void setCwId(String cwId) { this.cwId = cwId; }
    public void setLastScore(String lastScore) { this.lastScore = lastScore; }
    public void setMasterDegree(String masterDegree) { this.masterDegree = masterDegree; }
    public void setRightRate(String rightRate) { this.rightRate = rightRate; }
    public void setSiteCourseId(String siteCourseId) { this.siteCourseId = siteCourseId; }
    public void setSpendTime(String spendTime) { this.spendTime = spendTime; }
    public void setWorkCurveId(int workCurveId) { this.workCurveId = workCurveId; }
    public void setWorkId(int workId) { this.workId = workId; }
    public void setWorkName(String workName) { this.workName = workName; }
}
