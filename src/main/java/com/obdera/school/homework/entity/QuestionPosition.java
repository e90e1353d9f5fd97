package com.obdera.school.homework.entity;

import java.io.Serializable;

/** Data of one item as the server sends it and the screens read it. */
public class QuestionPosition implements Serializable {

    private int analysisFlag;
    private int answerMode;
    private int assistType;
    private int groupIndex;
    private String groupName;
    private int groupNo;
    private int index;
    private String level;
    private String name;
    private String number;
    private String partName;
    private String quesType;
    private String questionId;
    private String questionNo;
    private String questionNum;
    private int questionNumber;
    private int questionType;
    private String sectionId;
    private String seq;
    private int stemFlag;
    private int subIndex;
    private String subNumber;
    private String subQuestionNum;
    private String title;
    private String typeName;
    private String typeTitle;
    private int viewFlag;
    private String chapter;
    private String chapterID;
    private int chapterIndex;
    private int childIndex;
    private int childSn;
    private int indexInGroup;
    private int parentTypeId;
    private String parentTypeName;
    private int partIndex;
    private int partSn;
    private int questionIndex;
    private int sn;
    private int state;
    private int status;
    private int subQuestionSequence;
    private String viewTypeName;

    public int getAnalysisFlag() {
        return analysisFlag;
    }

    public int getAnswerMode() {
        return answerMode;
    }

    public int getAssistType() {
        return assistType;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(int groupNo) {
        this.groupNo = groupNo;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getQuesType() {
        return quesType;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionNo() {
        return questionNo;
    }

    public String getQuestionNum() {
        return questionNum;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public int getQuestionType() {
        return questionType;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSeq() {
        return seq;
    }

    public int getStemFlag() {
        return stemFlag;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public void setSubIndex(int subIndex) {
        this.subIndex = subIndex;
    }

    public String getSubNumber() {
        return subNumber;
    }

    public String getSubQuestionNum() {
        return subQuestionNum;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public int getViewFlag() {
        return viewFlag;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public void setChildSn(int childSn) {
        this.childSn = childSn;
    }

    public void setIndexInGroup(int indexInGroup) {
        this.indexInGroup = indexInGroup;
    }

    public void setParentTypeId(int parentTypeId) {
        this.parentTypeId = parentTypeId;
    }

    public void setParentTypeName(String parentTypeName) {
        this.parentTypeName = parentTypeName;
    }

    public void setPartIndex(int partIndex) {
        this.partIndex = partIndex;
    }

    public void setPartSn(int partSn) {
        this.partSn = partSn;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubQuestionSequence(int subQuestionSequence) {
        this.subQuestionSequence = subQuestionSequence;
    }

    public void setViewTypeName(String viewTypeName) {
        this.viewTypeName = viewTypeName;
    }
}
