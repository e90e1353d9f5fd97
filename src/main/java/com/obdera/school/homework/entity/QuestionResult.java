/*
 * Serializable result of one answered question: its ids, the user's answer, the right answer, a
 * result code and scores. Each setter writes only its own field, so, unlike HomeworkQuestion, no
 * value mirrors another.
 */
package com.obdera.school.homework.entity;

import java.io.Serializable;

/** Data of one item as the server sends it and the screens read it. */
public class QuestionResult implements Serializable {

    private int paperScoreID;
    private String parentID;
    /**
     * quesType and quesTypeID are separate fields, so setQuesTypeID(3) does not change what
     * getQuesType returns.
     */
    private int quesType;
    private String quesViewType;
    private String questionId;
    /**
     * result is a plain int and reads 0 until setResult runs.
     */
    private int result;
    /**
     * rightAnswer, which getRightAnswer reads, and answer, which setAnswer writes, are separate
     * fields, so setAnswer does not change getRightAnswer.
     */
    private String rightAnswer;
    /**
     * score and splitScore are floats, while userScore is kept as a String, so userScore must be
     * parsed before it can be compared with them.
     */
    private float score;
    private float splitScore;
    /**
     * userAnswer holds the user's reply; it is read back by getUserAnswer and is separate from
     * both rightAnswer and answer.
     */
    private String userAnswer;
    private String userScore;
    private String answer;
    private int answerType;
    private int quesTypeID;
    private String recordId;

    public int getPaperScoreID() {
        return paperScoreID;
    }

    public void setPaperScoreID(int paperScoreID) {
        this.paperScoreID = paperScoreID;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public int getQuesType() {
        return quesType;
    }

    public void setQuesType(int quesType) {
        this.quesType = quesType;
    }

    public String getQuesViewType() {
        return quesViewType;
    }

    public void setQuesViewType(String quesViewType) {
        this.quesViewType = quesViewType;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getSplitScore() {
        return splitScore;
    }

    public void setSplitScore(float splitScore) {
        this.splitScore = splitScore;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getUserScore() {
        return userScore;
    }

    public void setUserScore(String userScore) {
        this.userScore = userScore;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public void setQuesTypeID(int quesTypeID) {
        this.quesTypeID = quesTypeID;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
