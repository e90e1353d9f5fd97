/*
 * Serializable pair of a question type's ID and display name, both kept as strings.
 */
package com.obdera.school.exam.entity;

import java.io.Serializable;

/**
 * 题型（组卷按题型设置题数和分数）。
 */
public class QuestionTypeObj implements Serializable {
    private String quesTypeID;
    private String quesTypeName;

    public String getQuesTypeID() { return quesTypeID; }

    public void setQuesTypeID(String quesTypeID) { this.quesTypeID = quesTypeID; }

    public String getQuesTypeName() { return quesTypeName; }

    public void setQuesTypeName(String quesTypeName) { this.quesTypeName = quesTypeName; }
}
