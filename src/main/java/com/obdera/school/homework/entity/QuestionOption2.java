/*
 * Serializable answer option of a question. toJson builds the JSON object for one option, as the
 * vote form sends it.
 */
package com.obdera.school.homework.entity;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/** Data of one item as the server sends it and the screens read it. */
public class QuestionOption2 implements Serializable {

    private String quesOption;
    private String quesValue;
    private int questionId;
    /**
     * selected has no setter here, so getSelected reads 0 on a new instance.
     */
    private int selected;
    private int sequence;
    private int state;
    private int id;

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

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getSelected() {
        return selected;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The option as the vote form sends it. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Only sequence, quesOption, quesValue and state go into the object; questionId,
            // selected and id are left out. The keys are fixed literals, and the catch turns the
            // checked JSONException into an IllegalStateException so callers need no try block.
            json.put("sequence", sequence).put("quesOption", quesOption).put("quesValue", quesValue).put("state", state);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
