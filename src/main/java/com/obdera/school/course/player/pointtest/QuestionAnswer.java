/*
 * Holds one option of a point-test question: its question id, option label, value and sequence,
 * with getters only.
 */
package com.obdera.school.course.player.pointtest;

/** One option of a point-test question as answered. */
public class QuestionAnswer {
    private int questionId;
    private String quesOption;
    private String quesValue;
    private int sequence;

    public int getQuestionId() { return questionId; }
    public String getQuesOption() { return quesOption; }
    public String getQuesValue() { return quesValue; }
    public int getSequence() { return sequence; }
}
