/*
 * Holds one teacher answer to a question: the text, an image path, the time, an evaluation score,
 * and the question and teacher it belongs to.
 */
package com.obdera.school.faq.entity;

public class Answer {
    private String answerContent;
    private String answerImagePath;
    private String answerTime;
    private int evaluationValue;
    /**
     * questionId is an int, matching the INTEGER questionID column of faq_answer, while teacherId
     * is a string like that table's teacherID TEXT.
     */
    private int questionId;
    private String teacherId;
    public String getAnswerContent() { return answerContent; }
    public String getAnswerImagePath() { return answerImagePath; }
    public String getAnswerTime() { return answerTime; }
    public int getEvaluationValue() { return evaluationValue; }
    public int getQuestionId() { return questionId; }
    public String getTeacherId() { return teacherId; }
    public void setAnswerContent(String answerContent) { this.answerContent = answerContent; }
    public void setAnswerImagePath(String answerImagePath) { this.answerImagePath = answerImagePath; }
    public void setAnswerTime(String answerTime) { this.answerTime = answerTime; }
    public void setEvaluationValue(int evaluationValue) { this.evaluationValue = evaluationValue; }
    public void setQuestionId(int questionId) { this.questionId = questionId; }
    public void setTeacherId(String teacherId) { this.teacherId = teacherId; }
}
