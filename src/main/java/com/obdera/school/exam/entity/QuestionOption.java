/*
 * Serializable bean for one option of a question, tied to it by questionId and ordered by
 * sequence; Serializable lets instances be written with Java serialization.
 */
package com.obdera.school.exam.entity;

import java.io.Serializable;

/** Data of one item as the server sends it and the screens read it. */
public class QuestionOption implements Serializable {

    private String quesOption;
    private String quesValue;
    private String questionId;
    /**
     * sequence is text, so numeric ordering of options needs parsing; as strings, "10" sorts
     * before "2".
     */
    private String sequence;
    /**
     * updateTime has a getter but no setter in this class.
     */
    private String updateTime;

    public String getQuesOption() {
        return quesOption;
    }

    public void setQuesOption(String quesOption) {
        this.quesOption = quesOption;
    }

    public String getQuesValue() {
        return quesValue;
    }

    public void setQuesValue(String quesValue) {
        this.quesValue = quesValue;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
