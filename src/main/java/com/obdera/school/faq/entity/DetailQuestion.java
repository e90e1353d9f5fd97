/*
 * Holds one exercise a question was asked about. It has the same eleven fields as the
 * FAQ_DETAIL_QUESTION table plus an option list, whose DetialQuesOption items match
 * FAQ_QUESTION_OPTION rows.
 */
package com.obdera.school.faq.entity;

import java.util.List;

public class DetailQuestion {
    /**
     * Every field is a String, including score and correctRate, so numeric use needs parsing and
     * must handle null.
     */
    private String analysis;
    private String answer;
    private String content;
    private String correctRate;
    /**
     * Both tables carry questionID, which ties options to their question. Here the list is
     * attached directly and stays null until setOptions runs.
     */
    private List<DetialQuesOption> options;
    private String parentId;
    private String quesTypeID;
    private String quesViewType;
    /**
     * questionID and questionIDCnt are separate strings; neither is derived from the other here.
     */
    private String questionID;
    private String questionIDCnt;
    private String score;
    private String viewTypeName;
    public String getAnalysis() { return analysis; }
    public String getAnswer() { return answer; }
    public String getContent() { return content; }
    public String getCorrectRate() { return correctRate; }
    public List<DetialQuesOption> getOptions() { return options; }
    public String getParentId() { return parentId; }
    public String getQuesTypeID() { return quesTypeID; }
    public String getQuesViewType() { return quesViewType; }
    public String getQuestionID() { return questionID; }
    public String getQuestionIDCnt() { return questionIDCnt; }
    public String getScore() { return score; }
    public String getViewTypeName() { return viewTypeName; }
    public void setAnalysis(String analysis) { this.analysis = analysis; }
    public void setAnswer(String answer) { this.answer = answer; }
    public void setContent(String content) { this.content = content; }
    public void setCorrectRate(String correctRate) { this.correctRate = correctRate; }
    public void setOptions(List<DetialQuesOption> options) { this.options = options; }
    public void setParentId(String parentId) { this.parentId = parentId; }
    public void setQuesTypeID(String quesTypeID) { this.quesTypeID = quesTypeID; }
    public void setQuesViewType(String quesViewType) { this.quesViewType = quesViewType; }
    public void setQuestionID(String questionID) { this.questionID = questionID; }
    public void setQuestionIDCnt(String questionIDCnt) { this.questionIDCnt = questionIDCnt; }
    public void setScore(String score) { this.score = score; }
    public void setViewTypeName(String viewTypeName) { this.viewTypeName = viewTypeName; }
}
