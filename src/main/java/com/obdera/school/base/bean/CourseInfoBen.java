/*
 * Keeps a student's coin total and rank as strings; Serializable, so it can be put into an Intent
 * or Bundle.
 */
package com.obdera.school.base.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 学生课程积分与排名（金豆、班级排名）
 */
@Data
public class CourseInfoBen implements Serializable {
    private String myCoins;
    private String position;
    private String userCnt;
    private String dataType;
}
