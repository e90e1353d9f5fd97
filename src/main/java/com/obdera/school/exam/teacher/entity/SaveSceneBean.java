/*
 * Carries the fields of a scene to be saved: class, course, courseware and question ids, the
 * description, scene id and name, a long current time, chapter and point ids, the sceneTeachTime,
 * showAnswer, type and actTypeID strings, a list of QuestionItem, and an int isPublic. Most fields
 * have a plain getter and setter. The description getter is the only accessor that changes its
 * value, and isPublic is a public field with a setter but no getter. toString prints every field
 * in its stored form.
 */
package com.obdera.school.exam.teacher.entity;

import java.util.List;

/**
 * 保存场景bean
 */
public class SaveSceneBean {

    /**
     * classIDs : 班级的编号
     */
    private String classIDs;

    /**
     * courseID : 课程的编号
     */
    private String courseID;

    /**
     * cwID : 课件的编号
     */
    private String cwID;

    /**
     * questionIDs : 试题的编号
     */
    private String questionIDs;

    /**
     * scenTeacheDesc : 场景教辅描述
     */
    private String scenTeacheDesc;

    /**
     * sceneTeachID : 场景教辅编号
     */
    private String sceneTeachID;

    /**
     * currentTime : 当前时间
     */
    private long currentTime;

    /**
     * sceneTeachName : 场景名称
     */
    private String sceneTeachName;
    /**
     * 知识点id
     */
    private String pointID;

    /**
     * 章节id
     */
    private String chapterID;

    private String sceneTeachTime;
    private String showAnswer;
    private String type;
    private String actTypeID;// 类型编号
    /**
     * The scene's questions, held as QuestionItem, so equality between them follows the wrapped
     * question.
     */
    private List<QuestionItem> sceneQuestions;
    /**
     * Public, written by setIsPublic, with no getter; toString prints it.
     */
    public int isPublic;

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public String getPointID() {
        return pointID;
    }

    public void setPointID(String pointID) {
        this.pointID = pointID;
    }

    public String getChapterID() {
        return chapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getActTypeID() {
        return actTypeID;
    }

    public void setActTypeID(String actTypeID) {
        this.actTypeID = actTypeID;
    }

    public List<QuestionItem> getSceneQuestions() {
        return sceneQuestions;
    }

    public void setSceneQuestions(List<QuestionItem> sceneQuestions) {
        this.sceneQuestions = sceneQuestions;
    }

    public String getClassIDs() {
        return classIDs;
    }

    public void setClassIDs(String classIDs) {
        this.classIDs = classIDs;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    public String getQuestionIDs() {
        return questionIDs;
    }

    public void setQuestionIDs(String questionIDs) {
        this.questionIDs = questionIDs;
    }

    /**
     * A null description is replaced by an empty string and stored back, so later reads and
     * toString see "" and not null. Each <br/> becomes a newline only in the returned copy:
     * a<br/>b is returned as a, newline, b, while the field still holds a<br/>b.
     */
    public String getScenTeacheDesc() {
        if (scenTeacheDesc == null) {
            scenTeacheDesc = "";
        }
        return scenTeacheDesc.replace("<br/>", "\n");
    }

    public void setScenTeacheDesc(String scenTeacheDesc) {
        this.scenTeacheDesc = scenTeacheDesc;
    }

    public String getSceneTeachID() {
        return sceneTeachID;
    }

    public void setSceneTeachID(String sceneTeachID) {
        this.sceneTeachID = sceneTeachID;
    }

    public String getSceneTeachName() {
        return sceneTeachName;
    }

    public void setSceneTeachName(String sceneTeachName) {
        this.sceneTeachName = sceneTeachName;
    }

    public String getSceneTeachTime() {
        return sceneTeachTime;
    }

    public void setSceneTeachTime(String sceneTeachTime) {
        this.sceneTeachTime = sceneTeachTime;
    }

    public String getShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(String showAnswer) {
        this.showAnswer = showAnswer;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * currentTime is a primitive long, so an unset value reads as 0.
     */
    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Prints the fields in an order that differs from their declaration, with chapter and point
     * ids near the end. The description appears as stored, so <br/> tags are not converted.
     */
    @Override
    public String toString() {
        return "SaveSceneBean{" +
                "classIDs='" + classIDs + '\'' +
                ", courseID='" + courseID + '\'' +
                ", cwID='" + cwID + '\'' +
                ", questionIDs='" + questionIDs + '\'' +
                ", scenTeacheDesc='" + scenTeacheDesc + '\'' +
                ", sceneTeachID='" + sceneTeachID + '\'' +
                ", currentTime=" + currentTime +
                ", sceneTeachName='" + sceneTeachName + '\'' +
                ", sceneTeachTime='" + sceneTeachTime + '\'' +
                ", showAnswer='" + showAnswer + '\'' +
                ", type='" + type + '\'' +
                ", actTypeID='" + actTypeID + '\'' +
                ", chapterID='" + chapterID + '\'' +
                ", pointID='" + pointID + '\'' +
                ", isPublic=" + isPublic +
                ", sceneQuestions=" + sceneQuestions +
                '}';
    }
}
