/*
 * Holds one answer option, with fields matching the four FAQ_QUESTION_OPTION columns.
 * FaqOptionAdapter shows quesValue, a period and quesOption, rendered as HTML.
 */
package com.obdera.school.faq.entity;

public class DetialQuesOption {
    private String quesOption;
    private String quesValue;
    private String questionID;
    /**
     * sequence is a string, so sorting by it gives text order, where 10 comes before 2.
     */
    private String sequence;
    public String getQuesOption() { return quesOption; }
    public String getQuesValue() { return quesValue; }
    public String getQuestionID() { return questionID; }
    public String getSequence() { return sequence; }
    public void setQuesOption(String quesOption) { this.quesOption = quesOption; }
    public void setQuesValue(String quesValue) { this.quesValue = quesValue; }
    public void setQuestionID(String questionID) { this.questionID = questionID; }
    public void setSequence(String sequence) { this.sequence = sequence; }
}
