/*
 * Holds one test's status code, subject id, joined and total counts, id, name and remark, all as
 * strings. It implements Serializable, so Java serialization can write it. TestListAdapter reads
 * the status, id, name and both counts.
 */
package com.obdera.school.exam.teacher.entity;

import java.io.Serializable;

public class TestItem implements Serializable {
    /**
     * TestListAdapter compares this against the codes 0, 1 and 2 to pick a label.
     */
    private String status;
    /**
     * Has a setter but no getter here.
     */
    private String subjectId;
    private String  joinedCount ;
    private String testId;
    private String testName;
    private String totalCount;
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getJoinedCount() {
        return joinedCount;
    }

    public void setJoinedCount(String joinedCount) {
        this.joinedCount = joinedCount;
    }

    public String getStatus() {
        return status;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getTestId() {
        return testId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
