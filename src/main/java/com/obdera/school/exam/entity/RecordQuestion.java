/*
 * Serializable bean for one answered question: what the user answered, the right answer, its score
 * values and its type and view type, all as strings.
 */
package com.obdera.school.exam.entity;

import java.io.Serializable;

/** Data of one item as the server sends it and the screens read it. */
public class RecordQuestion implements Serializable {

    /**
     * ExamJsonHelper.toQuestionArray copies all eight fields into JSON under literal keys, so
     * renaming a field here does not change the key sent, but changing a getter does.
     */
    private String parentID;
    private String quesType;
    private String quesViewType;
    private String questionID;
    private String rightAnswer;
    /**
     * score and splitScore stay strings and are passed into the submit JSON unchanged, as strings
     * rather than numbers.
     */
    private String score;
    private String splitScore;
    private String userAnswer;

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String getQuesType() {
        return quesType;
    }

    public void setQuesType(String quesType) {
        this.quesType = quesType;
    }

    public String getQuesViewType() {
        return quesViewType;
    }

    public void setQuesViewType(String quesViewType) {
        this.quesViewType = quesViewType;
    }

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSplitScore() {
        return splitScore;
    }

    public void setSplitScore(String splitScore) {
        this.splitScore = splitScore;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }
}
