/*
 * Serializable bean for the graded result of one question for one user, plus several record IDs
 * that tie it to a paper score, point test, scene or work curve.
 */
package com.obdera.school.exam.entity;

import java.io.Serializable;

/** Data of one item as the server sends it and the screens read it. */
public class RecordResult implements Serializable {

    /**
     * The only numeric field; as a primitive int it reads 0 when never set.
     */
    private int answerResult;
    private String questionID;
    private String userAnswer;
    private String userID;
    /**
     * userScore is text, unlike answerResult, so arithmetic on it needs parsing.
     */
    private String userScore;
    private String paperScoreID;
    private String pointTestID;
    private String sceneTeachUserID;
    private String workCurveID;

    public int getAnswerResult() {
        return answerResult;
    }

    public void setAnswerResult(int answerResult) {
        this.answerResult = answerResult;
    }

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserScore() {
        return userScore;
    }

    public void setUserScore(String userScore) {
        this.userScore = userScore;
    }

    /**
     * paperScoreID, pointTestID, sceneTeachUserID and workCurveID have setters only, so they
     * cannot be read back through this class.
     */
    public void setPaperScoreID(String paperScoreID) {
        this.paperScoreID = paperScoreID;
    }

    public void setPointTestID(String pointTestID) {
        this.pointTestID = pointTestID;
    }

    public void setSceneTeachUserID(String sceneTeachUserID) {
        this.sceneTeachUserID = sceneTeachUserID;
    }

    public void setWorkCurveID(String workCurveID) {
        this.workCurveID = workCurveID;
    }
}
