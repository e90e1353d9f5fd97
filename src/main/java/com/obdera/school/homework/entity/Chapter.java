/*
 * Serializable chapter record with string fields. Several getters read the same field under other
 * names, so one setter can change more than one getter.
 */
package com.obdera.school.homework.entity;

public class Chapter implements java.io.Serializable {
    private String chapterId;
    private String chapterName;
    private String chapterOrder;
    private String courseId;
    private String cwareId;
    private String name;
    private String openStart;
    private String order;
    private String outChapterId;
    private String questionCount;
    public String getChapterId() { return chapterId; }
    public String getChapterName() { return chapterName; }
    /**
     * chapterOrder and order are separate fields with their own setters; setting one leaves the
     * other's getter unchanged.
     */
    public String getChapterOrder() { return chapterOrder; }
    public String getCourseId() { return courseId; }
    public String getCwareId() { return cwareId; }
    /**
     * Reads chapterName, not the name field, so after setChapterName("Unit 2") both getName and
     * getChapterName return "Unit 2".
     */
    public String getName() { return chapterName; }
    public String getOpenStart() { return openStart; }
    /**
     * getOpenStart, getOpenStatus and getStatus all read openStart, so one setOpenStart call sets
     * all three.
     */
    public String getOpenStatus() { return openStart; }
    public String getOrder() { return order; }
    public String getOutChapterId() { return outChapterId; }
    public String getQuestionCount() { return questionCount; }
    public String getStatus() { return openStart; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public void setChapterOrder(String chapterOrder) { this.chapterOrder = chapterOrder; }
    public void setCwareId(String cwareId) { this.cwareId = cwareId; }
    public void setOpenStart(String openStart) { this.openStart = openStart; }
    public void setOrder(String order) { this.order = order; }
    public void setOutChapterId(String outChapterId) { this.outChapterId = outChapterId; }
}
