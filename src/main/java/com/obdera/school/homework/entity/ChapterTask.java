/*
 * Serializable task record for one chapter, with ids, names and a showAnswer flag. hasTask is
 * derived and stays false until prepare runs. It is not recomputed when setChapterId runs later,
 * so prepare must follow the last change to chapterId.
 */
package com.obdera.school.homework.entity;

import java.io.Serializable;

/** Data of one item as the server sends it and the screens read it. */
public class ChapterTask implements Serializable {

    private String cacheKey;
    private String chapterId;
    private String chapterName;
    private String courseId;
    private String cwId;
    /**
     * cwareId has no setter here, so getCwareId returns null on a new instance, while cwId has its
     * own setter.
     */
    private String cwareId;
    private String siteCourseId;
    private boolean showAnswer;
    private String outChapterId;
    private String teacherName;

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCwId() {
        return cwId;
    }

    public void setCwId(String cwId) {
        this.cwId = cwId;
    }

    public String getCwareId() {
        return cwareId;
    }

    public String getSiteCourseId() {
        return siteCourseId;
    }

    public void setSiteCourseId(String siteCourseId) {
        this.siteCourseId = siteCourseId;
    }

    public boolean isShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    public void setOutChapterId(String outChapterId) {
        this.outChapterId = outChapterId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    /**
     * Result of prepare, serialized with the other fields; false on a new object.
     */
    private boolean hasTask;

    /** Works out what the screens read after parsing: whether a chapter task is attached. */
    public void prepare() {
        // Example: chapterId "12" gives true, and null gives false. Whitespace such as " " counts
        // as present, because only isEmpty is checked.
        hasTask = chapterId != null && !chapterId.isEmpty();
    }

    /**
     * Returns the flag kept by the last prepare call, not a fresh check of chapterId.
     */
    public boolean hasTask() {
        return hasTask;
    }
}
