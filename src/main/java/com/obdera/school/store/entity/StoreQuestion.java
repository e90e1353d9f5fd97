/*
 * A plain bean for one favourite question; most fields are write-only, and only the question id
 * and the user's answer have getters.
 */
package com.obdera.school.store.entity;

/**
 * 收藏的题目（QZ_STORE_QUESTION 一行）。
 */
public class StoreQuestion {
    private String courseID;
    private String locationDesc;
    private String questionId;
    /**
     * The answer is one String, returned unchanged by getUserAnswer; it is null until set.
     */
    private String userAnswer;
    private String userID;
    private String state;

    public void setCourseID(String courseID) { this.courseID = courseID; }

    public void setLocationDesc(String locationDesc) { this.locationDesc = locationDesc; }

    public String getQuestionId() { return questionId; }

    public void setQuestionId(String questionId) { this.questionId = questionId; }

    public String getUserAnswer() { return userAnswer; }

    public void setUserAnswer(String userAnswer) { this.userAnswer = userAnswer; }

    public void setUserID(String userID) { this.userID = userID; }

    public void setState(String state) { this.state = state; }
}
