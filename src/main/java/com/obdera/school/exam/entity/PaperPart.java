/*
 * Plain bean for one part of a paper, keyed by partId and tied to its paper by paperId, with
 * hand-written accessors for every field and every value held as a String.
 */
package com.obdera.school.exam.entity;

/**
 * 试卷的部分（大题）。
 */
public class PaperPart {
    private String partId;
    private String paperId;
    private String partName;
    private String sequence;
    private String createTime;
    private String quesViewType;

    public String getPartId() { return partId; }

    public void setPartId(String partId) { this.partId = partId; }

    public String getPaperId() { return paperId; }

    public void setPaperId(String paperId) { this.paperId = paperId; }

    public String getPartName() { return partName; }

    public void setPartName(String partName) { this.partName = partName; }

    /**
     * sequence is text, so ordering parts by it needs parsing first; compared as strings, "10"
     * sorts before "9".
     */
    public String getSequence() { return sequence; }

    public void setSequence(String sequence) { this.sequence = sequence; }

    public String getCreateTime() { return createTime; }

    public void setCreateTime(String createTime) { this.createTime = createTime; }

    public String getQuesViewType() { return quesViewType; }

    public void setQuesViewType(String quesViewType) { this.quesViewType = quesViewType; }

    @Override
    public String toString() {
        // Leaves createTime and quesViewType out of the text, so two parts that differ only there
        // print the same.
        return "PaperPart{partId=" + partId + ", paperId=" + paperId + ", partName=" + partName + ", sequence=" + sequence + "}";
    }
}
