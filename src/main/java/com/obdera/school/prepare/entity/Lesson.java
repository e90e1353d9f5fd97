/*
 * Serializable lesson record with private String fields and plain accessors, plus a nested class
 * for activity figures and static helpers that read the server's flag strings. Every value, dates
 * and counts included, is kept as text; nothing is parsed here.
 */
package com.obdera.school.prepare.entity;

import java.io.Serializable;

/** Data of one item as the server sends it and the screens read it. */
public class Lesson implements Serializable {

    /**
     * date, startTime and week are stored as given, with no format check.
     */
    private String date;
    /**
     * isNowWeek, isOver and isPrepare are flag strings; the static helpers below read the last
     * two.
     */
    private String isNowWeek;
    private String isOver;
    private String isPrepare;
    private String lessonID;
    private String lessonIndex;
    private String lessonTitle;
    private String prepareID;
    private String startTime;
    private String stepsNum;
    private String week;
    private String className;
    /**
     * className and lessonNum have setters only, so this class offers no way to read them back.
     */
    private String lessonNum;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIsNowWeek() {
        return isNowWeek;
    }

    public void setIsNowWeek(String isNowWeek) {
        this.isNowWeek = isNowWeek;
    }

    public String getIsOver() {
        return isOver;
    }

    public void setIsOver(String isOver) {
        this.isOver = isOver;
    }

    public String getIsPrepare() {
        return isPrepare;
    }

    public void setIsPrepare(String isPrepare) {
        this.isPrepare = isPrepare;
    }

    public String getLessonID() {
        return lessonID;
    }

    public void setLessonID(String lessonID) {
        this.lessonID = lessonID;
    }

    public String getLessonIndex() {
        return lessonIndex;
    }

    public void setLessonIndex(String lessonIndex) {
        this.lessonIndex = lessonIndex;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    public String getPrepareID() {
        return prepareID;
    }

    public void setPrepareID(String prepareID) {
        this.prepareID = prepareID;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStepsNum() {
        return stepsNum;
    }

    public void setStepsNum(String stepsNum) {
        this.stepsNum = stepsNum;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setLessonNum(String lessonNum) {
        this.lessonNum = lessonNum;
    }

    /**
     * Nested holder with setters only; getCoins is a field name, not an accessor.
     */
    public static class ActivityListEntity implements Serializable {
        private String getCoins;
        private String joinNum;

        public void setGetCoins(String getCoins) {
            this.getCoins = getCoins;
        }

        public void setJoinNum(String joinNum) {
            this.joinNum = joinNum;
        }
    }

    /** Lesson state flags as the server sends them: isOver "1" finished, "2" in progress; isPrepare "1" prepared. */
    public static boolean isOverLesson(String isOver) {
        // Takes the string, not a Lesson; a null or unknown value such as "0" gives false.
        return "1".equals(isOver);
    }

    public static boolean isStartingLesson(String isOver) {
        // Only the exact string "2" counts; " 2" or null gives false.
        return "2".equals(isOver);
    }

    /**
     * Same null-safe equals check: anything but "1" is false.
     */
    public static boolean isPrepared(String isPrepare) {
        return "1".equals(isPrepare);
    }
}
