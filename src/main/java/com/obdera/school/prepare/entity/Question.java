/*
 * Serializable question holder with an id, title, type code, index and answer options, using
 * public fields and plain accessors.
 */
package com.obdera.school.prepare.entity;

import java.io.Serializable;
import java.util.List;

public class Question implements Serializable {
    public String questionID;
    public String title;
    /**
     * type and index are ints and read as 0 when unset.
     */
    public int type;
    public int index;
    /**
     * Null until set; getOptions hands back the stored list itself, so changes made through it
     * change this question.
     */
    public List<com.obdera.school.homework.entity.QuestionOption2> options;
    public String getQuestionID() { return questionID; }
    public void setQuestionID(String questionID) { this.questionID = questionID; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public List<com.obdera.school.homework.entity.QuestionOption2> getOptions() { return options; }
    public void setOptions(List<com.obdera.school.homework.entity.QuestionOption2> options) { this.options = options; }
}
