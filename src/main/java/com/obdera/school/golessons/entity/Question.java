/*
 * One question of a test or vote: id, order, numeric type, text, a view type name, the user's
 * answer as text and its options. Every field is public and also has a getter and setter, so
 * callers can change it either way.
 */
package com.obdera.school.golessons.entity;

import java.util.List;

public class Question {
    public String questionID;
    public int sequence;
    /**
     * An int here, while GsonVoteAskDetail.QuestionsEntity keeps quesTypeID as text, so copying
     * between the two needs a parse.
     */
    public int quesTypeID;
    public String content;
    public String viewTypeName;
    public String userAnswer;
    public List<Option> options;
    public String getQuestionID() { return questionID; }
    public void setQuestionID(String questionID) { this.questionID = questionID; }
    public int getSequence() { return sequence; }
    public void setSequence(int sequence) { this.sequence = sequence; }
    public int getQuesTypeID() { return quesTypeID; }
    public void setQuesTypeID(int quesTypeID) { this.quesTypeID = quesTypeID; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getViewTypeName() { return viewTypeName; }
    public void setViewTypeName(String viewTypeName) { this.viewTypeName = viewTypeName; }
    public String getUserAnswer() { return userAnswer; }
    public void setUserAnswer(String userAnswer) { this.userAnswer = userAnswer; }
    public List<Option> getOptions() { return options; }
    public void setOptions(List<Option> options) { this.options = options; }
}
