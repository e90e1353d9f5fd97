/*
 * Plain holder of a question id, type id and type name; unlike the other entities it is neither
 * Serializable nor Parcelable. quesTypeId has only a setter and is visible only through toString.
 */
package com.obdera.school.exam.newexam.data.entity;

public class SimpleQuestion {
    private String questionId;
    private String quesTypeId;
    private String quesTypeName;

    public String getQuesTypeName() {
        return quesTypeName;
    }

    public void setQuesTypeName(String quesTypeName) {
        this.quesTypeName = quesTypeName;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuesTypeId(String quesTypeId) {
        this.quesTypeId = quesTypeId;
    }

    @Override
    public String toString() {
        return "SimpleQuestion{" +
                "questionId='" + questionId + '\'' +
                ", quesTypeId='" + quesTypeId + '\'' +
                ", quesTypeName='" + quesTypeName + '\'' +
                '}';
    }
}
