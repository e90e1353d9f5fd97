/*
 * Holds one Q&A question with its answer, voice path, images, board, course and chapter codes,
 * flags and sender details. Most fields mirror faq_question columns under similar names, though
 * some types differ. For example, updateStatus is TEXT in the table but an int here.
 * FaqQuestionAdapter reads the title, content, time and armPath.
 */
package com.obdera.school.faq.entity;

import java.io.Serializable;
import java.util.List;

/** Data of one item as the server sends it and the screens read it. */
public class FaqQuestion implements Serializable {

    /**
     * The teacher's answer is nested as a whole Answer object, and is null when none is attached.
     */
    private Answer answer;
    /**
     * FaqQuestionAdapter plays this path as the MediaPlayer source; a null path hides the voice
     * button there.
     */
    private String armPath;
    private String boardName;
    private String categoryID;
    /**
     * May contain HTML. The adapter renders it and swaps null for an empty string first.
     */
    private String content;
    private String courseID;
    private String essential;
    private String faqType;
    private String floorNumber;
    /**
     * An int here, while the answered flag in faq_question is the INTEGER isAnswer column.
     */
    private int hasAnswer;
    /**
     * Two ids coexist, id and _id, and neither setter touches the other.
     */
    private int id;
    /**
     * imagePath holds a single path while images holds a list; nothing here keeps the two in step.
     */
    private String imagePath;
    private List<String> images;
    /**
     * Kept as a String, unlike the INTEGER hasRead column.
     */
    private String isRead;
    private String isSubmit;
    private String isTopic;
    private String majorID;
    /**
     * Read-only through this class: parentID has a getter and no setter.
     */
    private String parentID;
    private String source;
    /**
     * Shown as-is by the adapter; no parsing happens here.
     */
    private String time;
    private String title;
    private String topicId;
    private String uid;
    /**
     * An int, though the updateStatus column in faq_question is TEXT.
     */
    private int updateStatus;
    private int _id;
    /**
     * Each code has a matching name field: cNo with cNoName, and qNo with qNoName.
     */
    private String cNo;
    private String cNoName;
    private String qNo;
    private String qNoName;
    /**
     * The last four fields have setters only, so nothing in this class reads them back.
     */
    private String iconUrl;
    private String teacher;
    private String time_yuyin;
    private String userName;

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public String getArmPath() {
        return armPath;
    }

    public void setArmPath(String armPath) {
        this.armPath = armPath;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getEssential() {
        return essential;
    }

    public void setEssential(String essential) {
        this.essential = essential;
    }

    public String getFaqType() {
        return faqType;
    }

    public void setFaqType(String faqType) {
        this.faqType = faqType;
    }

    public String getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(String floorNumber) {
        this.floorNumber = floorNumber;
    }

    public int getHasAnswer() {
        return hasAnswer;
    }

    public void setHasAnswer(int hasAnswer) {
        this.hasAnswer = hasAnswer;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Keeps the given list itself, so later changes made by the caller show through.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getIsTopic() {
        return isTopic;
    }

    public void setIsTopic(String isTopic) {
        this.isTopic = isTopic;
    }

    public String getMajorID() {
        return majorID;
    }

    public void setMajorID(String majorID) {
        this.majorID = majorID;
    }

    public String getParentID() {
        return parentID;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    /**
     * get_id and set_id reach the underscore field, which is separate from the one behind getId.
     */
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getcNo() {
        return cNo;
    }

    public void setcNo(String cNo) {
        this.cNo = cNo;
    }

    public String getcNoName() {
        return cNoName;
    }

    public void setcNoName(String cNoName) {
        this.cNoName = cNoName;
    }

    public String getqNo() {
        return qNo;
    }

    public void setqNo(String qNo) {
        this.qNo = qNo;
    }

    public String getqNoName() {
        return qNoName;
    }

    public void setqNoName(String qNoName) {
        this.qNoName = qNoName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setTime_yuyin(String time_yuyin) {
        this.time_yuyin = time_yuyin;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
