/*
 * Serializable holder for a parsed zygj push. buildMessage fills the action, the type from the
 * data object and, depending on that type, the course, courseware, chapter or coin fields.
 * openTargetPage reads the type, ids and coins to choose the page it opens and fill its extras.
 */
package com.obdera.school.phone.jpush.message;

import java.io.Serializable;

/**
 * 收到的消息的实体
 *
 */
public class NewMessageInfo implements Serializable {

    private long msgId;
    private String action;// 推送动作
    /**
     * openTargetPage switches on this value, so it must be non-null when the object is passed
     * there.
     */
    private String type;// action =zygj 时有效
    private String cwId;//课件 id zygj时有效
    private String courseId;//课程id
    private String courseName;//课程名称
    private String chapterId;//章节id
    public String getUserCoins() {
        return userCoins;
    }

    public void setUserCoins(String userCoins) {
        this.userCoins = userCoins;
    }

    /**
     * Kept as the raw string from the push and passed on unchanged. toString leaves it out.
     */
    private String userCoins;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCwId() {
        return cwId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCwId(String cwId) {
        this.cwId = cwId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    @Override
    public String toString() {
        return "NewMessageInfo{" +
                "msg_id=" + msgId +
                ", action='" + action + '\'' +
                ", type='" + type + '\'' +
                ", cwID='" + cwId + '\'' +
                ", chapterID='" + chapterId + '\'' +
                ", courseID='" + courseId + '\'' +
                ", courseName='" + courseName + '\'' +
                '}';
    }
}
