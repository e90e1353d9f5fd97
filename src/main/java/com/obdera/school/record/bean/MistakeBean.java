/*
 * Holds one wrong-answer entry for a user, with every value kept as a string.
 * RecordDao.saveMistake writes these fields to MISTAKE_TABLE, keyed by user and cwId, and
 * queryMistakes builds new instances from the same columns.
 */
package com.obdera.school.record.bean;

import java.io.Serializable;

/**
 * 错题实体
 */
public class MistakeBean implements Serializable {

    /**
     * Kept as text even though the table column is NUMERIC; queryMistakes reads it back with
     * getString.
     */
    private String errorNum;
    private String siteCourseId;
    private String siteCwName;
    private String cwId;
    private String courseId;

    public String getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(String errorNum) {
        this.errorNum = errorNum;
    }

    public String getSiteCourseId() {
        return siteCourseId;
    }

    public void setSiteCourseId(String siteCourseId) {
        this.siteCourseId = siteCourseId;
    }

    public String getSiteCwName() {
        return siteCwName;
    }

    public void setSiteCwName(String siteCwName) {
        this.siteCwName = siteCwName;
    }

    public String getCwId() {
        return cwId;
    }

    public void setCwId(String cwId) {
        this.cwId = cwId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

}
