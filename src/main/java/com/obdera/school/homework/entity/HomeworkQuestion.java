/*
 * Serializable question of a homework paper: content, options, answers, scores and type data. A
 * few setters write two fields at once, and one getter falls back to another field, so the value
 * seen depends on which setters ran and in what order. compareTo orders questions by their numeric
 * sequence, which sorting relies on to lay out a paper.
 */
package com.obdera.school.homework.entity;

import java.io.Serializable;
import java.util.List;

/** Data of one item as the server sends it and the screens read it. */
public class HomeworkQuestion implements Serializable, Comparable<HomeworkQuestion> {

    private String analysis;
    private String analysisVideoPath;
    private String answer;
    private String answerCount;
    private String chapterID;
    private String content;
    private String createTime;
    private String groupName;
    /**
     * id and questionId usually hold the same value. setId writes both, but setQuestionId writes
     * only questionId, so after setQuestionId("7") getId still returns the earlier id.
     */
    private String id;
    private String limitMinute;
    private float optionScore;
    /**
     * setOptions stores the given list itself, and getOptions returns that same reference, so
     * edits through either side show in both.
     */
    private List<QuestionOption2> options;
    private String parentId;
    private String partName;
    private String qNoName;
    private String quesCount;
    /**
     * quesType mirrors quesTypeId after setQuesTypeId, but setQuesType writes only quesType.
     * Calling setQuesType(2) after setQuesTypeId(5) leaves getQuesType at 2 and getQuesTypeId at
     * 5.
     */
    private int quesType;
    private int quesTypeId;
    private String quesTypeName;
    private String quesViewType;
    private String questionId;
    private String rightAnswer;
    private String quesRight;
    private String rightCount;
    private float score;
    private String scoreRule;
    private String scoreType;
    /**
     * sequence has no setter in this class. compareTo reads it as a number, not as text, so "10"
     * sorts after "9".
     */
    private String sequence;
    private String sourceId;
    private float splitScore;
    private String status;
    private String totalCount;
    /**
     * userAnswer and answer are separate fields with their own setters; setting one does not
     * change the other.
     */
    private String userAnswer;
    private String viewTypeName;
    private String creator;
    private String cwId;
    private String eleventhColumn;
    private String modifyStatus;
    private String ninthColumn;
    private String parentName;
    private String quesOption;
    private String stem;

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getAnalysisVideoPath() {
        return analysisVideoPath;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswerCount() {
        return answerCount;
    }

    public String getChapterID() {
        return chapterID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) { // the DAOs set the question's row id (= questionId) here; the screens read getQuestionId()
        this.id = id;
        // Order matters: setId("4") followed by setQuestionId("9") leaves id "4" and questionId
        // "9", while the reverse order leaves both at "4".
        this.questionId = id;
    }

    public String getLimitMinute() {
        return limitMinute;
    }

    public void setLimitMinute(String limitMinute) {
        this.limitMinute = limitMinute;
    }

    public float getOptionScore() {
        return optionScore;
    }

    public List<QuestionOption2> getOptions() {
        return options;
    }

    public void setOptions(List<QuestionOption2> options) {
        this.options = options;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getQNoName() {
        return qNoName;
    }

    public void setQNoName(String qNoName) {
        this.qNoName = qNoName;
    }

    public String getQuesCount() {
        return quesCount;
    }

    public void setQuesCount(String quesCount) {
        this.quesCount = quesCount;
    }

    public int getQuesType() {
        return quesType;
    }

    public void setQuesType(int quesType) {
        this.quesType = quesType;
    }

    public int getQuesTypeId() {
        return quesTypeId;
    }

    public void setQuesTypeId(int quesTypeId) { // the DAOs and parsers fill this; the answer screens and submit read getQuesType()
        this.quesTypeId = quesTypeId;
        // Example: setQuesTypeId(3) makes getQuesTypeId and getQuesType both return 3.
        this.quesType = quesTypeId;
    }

    public String getQuesTypeName() { // one type name: the question parsers set it as viewTypeName
        // Example: with quesTypeName null and viewTypeName "Single choice", this returns "Single
        // choice". Once setQuesTypeName stores any non-null value, that value is returned instead.
        return quesTypeName != null ? quesTypeName : viewTypeName;
    }

    public void setQuesTypeName(String quesTypeName) {
        this.quesTypeName = quesTypeName;
    }

    public String getQuesViewType() {
        return quesViewType;
    }

    public void setQuesViewType(String quesViewType) {
        this.quesViewType = quesViewType;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public void setQuesRight(String quesRight) {
        this.quesRight = quesRight;
    }

    public String getRightCount() {
        return rightCount;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getScoreRule() {
        return scoreRule;
    }

    public String getScoreType() {
        return scoreType;
    }

    public String getSequence() {
        return sequence;
    }

    public String getSourceId() {
        return sourceId;
    }

    public float getSplitScore() {
        return splitScore;
    }

    public void setSplitScore(float splitScore) {
        this.splitScore = splitScore;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getViewTypeName() {
        return viewTypeName;
    }

    public void setViewTypeName(String viewTypeName) {
        this.viewTypeName = viewTypeName;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCwId(String cwId) {
        this.cwId = cwId;
    }

    public void setEleventhColumn(String eleventhColumn) {
        this.eleventhColumn = eleventhColumn;
    }

    public void setModifyStatus(String modifyStatus) {
        this.modifyStatus = modifyStatus;
    }

    public void setNinthColumn(String ninthColumn) {
        this.ninthColumn = ninthColumn;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setQuesOption(String quesOption) {
        this.quesOption = quesOption;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    /** Questions sort by their sequence number in the paper. */
    @Override
    public int compareTo(HomeworkQuestion other) {
        // Each sequence goes through toInt. Comparing "2" with "10" compares 2 with 10 and gives a
        // negative result. Comparing "2" with a null sequence compares 2 with 0 and gives a
        // positive one, so a missing or non-numeric sequence sorts before any positive one. Ties
        // return 0, and Collections.sort is stable, so tied questions keep their earlier relative
        // order.
        return Integer.compare(toInt(sequence), toInt(other.sequence));
    }

    private static int toInt(String number) {
        try {
            // Integer.parseInt throws NumberFormatException for null, for text that is not a plain
            // integer such as "3a" or " 3", and for values beyond the int range such as
            // "99999999999". The catch maps all of them to 0.
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
