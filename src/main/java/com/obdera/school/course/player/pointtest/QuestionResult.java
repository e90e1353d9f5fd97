/*
 * Holds one question's outcome: the user's answer, the right answer, the user's score, the full
 * and split score, and the question type, all kept as strings, the scores included.
 */
package com.obdera.school.course.player.pointtest;

/** The user's result on one point-test question, as sent with the test result. */
public class QuestionResult {
    private String questionId;
    private String userAnswer;
    private String rightAnswer;
    private String userScore;
    private String score;
    private String splitScore;
    private String quesType;

    public String getQuestionId() { return questionId; }
    public String getUserAnswer() { return userAnswer; }
    public String getRightAnswer() { return rightAnswer; }
    public String getUserScore() { return userScore; }
    public String getScore() { return score; }
    public String getSplitScore() { return splitScore; }
    public String getQuesType() { return quesType; }
}
