/*
 * Plain bean for one row linking a question to a paper and to a part of that paper, with every
 * value, including score, sequence and limitMinute, held as a String.
 */
package com.obdera.school.exam.entity;

/**
 * 试卷与题目的对应（qz_paper_question 一行）。
 */
public class PaperQuestion {
    /**
     * questionID, paperID and partID are strings, not numbers, so matching them against numeric
     * IDs elsewhere needs a conversion.
     */
    private String questionID;
    private String paperID;
    private String partID;
    private String sequence;
    /**
     * score and splitScore arrive as text; callers must parse them before adding or comparing
     * them.
     */
    private String score;
    private String splitScore;
    private String createTime;
    private String creator;
    private String parentID;
    private String limitMinute;

    public String getQuestionID() { return questionID; }

    public void setQuestionID(String questionID) { this.questionID = questionID; }

    public String getPaperID() { return paperID; }

    public void setPaperID(String paperID) { this.paperID = paperID; }

    public String getPartID() { return partID; }

    public void setPartID(String partID) { this.partID = partID; }

    public String getSequence() { return sequence; }

    public void setSequence(String sequence) { this.sequence = sequence; }

    public String getScore() { return score; }

    public void setScore(String score) { this.score = score; }

    public void setSplitScore(String splitScore) { this.splitScore = splitScore; }

    public String getCreateTime() { return createTime; }

    public void setCreateTime(String createTime) { this.createTime = createTime; }

    public void setCreator(String creator) { this.creator = creator; }

    public String getParentID() { return parentID; }

    public void setParentID(String parentID) { this.parentID = parentID; }

    public void setLimitMinute(String limitMinute) { this.limitMinute = limitMinute; }
}
