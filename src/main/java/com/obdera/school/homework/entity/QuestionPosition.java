/*
 * Serializable position of one question in a paper: its part, its running index, its child index
 * and several display flags. The fields are plain, with no derived values. The int fields read 0
 * and the String fields read null until set.
 */
package com.obdera.school.homework.entity;

import java.io.Serializable;

/** Data of one item as the server sends it and the screens read it. */
public class QuestionPosition implements Serializable {

    private int analysisFlag;
    private int answerMode;
    private int assistType;
    /**
     * childIndex, partIndex and index are separate counters with their own setters; setting one
     * leaves the others unchanged.
     */
    private int childIndex;
    /**
     * HomeworkConfig sets this from 1 in question order, so the first question has index 1 while
     * its grid position is 0.
     */
    private int index;
    private int level;
    private int partIndex;
    private String partName;
    /**
     * quesType has no setter here, so getQuesType reads 0 on a new instance. This differs from
     * HomeworkQuestion, whose setQuesTypeId also fills its quesType.
     */
    private int quesType;
    private String questionId;
    private String sectionId;
    private int stemFlag;
    private int viewFlag;
    private String chapterID;
    private int parentTypeId;
    private int state;

    public int getAnalysisFlag() {
        return analysisFlag;
    }

    public int getAnswerMode() {
        return answerMode;
    }

    public int getAssistType() {
        return assistType;
    }

    public int getChildIndex() {
        return childIndex;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLevel() {
        return level;
    }

    public int getPartIndex() {
        return partIndex;
    }

    public void setPartIndex(int partIndex) {
        this.partIndex = partIndex;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public int getQuesType() {
        return quesType;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public int getStemFlag() {
        return stemFlag;
    }

    public int getViewFlag() {
        return viewFlag;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public void setParentTypeId(int parentTypeId) {
        this.parentTypeId = parentTypeId;
    }

    public void setState(int state) {
        this.state = state;
    }
}
