/*
 * Holds the fields of one home-page to-do, all strings except timeLimit; Lombok generates
 * accessors for the private fields, while classList and theme are public and read directly.
 */
package com.obdera.school.base.bean;

import lombok.Data;

/**
 * 首页待办条目（pendItemsList 的一项）；itemType 区分作业、考试、答疑、任务等
 */
@Data
public class PendItem {
    private String itemType;
    private String detailID;
    private String cwareID;
    private String cwID;
    private String cwName;
    private String courseID;
    private String createTime;
    private String startDate;
    private String closeDate;
    /**
     * A primitive int, so an item whose limit is never set holds 0.
     */
    private int timeLimit;
    private String teacherName;
    private String title;
    private String content;
    private String faqID;
    private String isStuScanTask;
    /** Classes of the item's course (read directly by PendItemAdapter). */
    public java.util.List<com.obdera.school.exam.entity.ExamTeaObj.ClassListBean> classList;
    public String theme;
}
