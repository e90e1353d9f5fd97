/*
 * Has getters only, so no outside code can set its fields through methods, and an instance made
 * with new keeps nulls and zeros. The int flag fields default to 0 when unset. timeLimit is an int
 * here, while ExamTeaObj keeps its time limit as a String.
 */
package com.obdera.school.exam.entity;

import java.io.Serializable;

/** Data of one item as the server sends it and the screens read it. */
public class ExamStuObj implements Serializable {

    private String cwID;
    private String endTime;
    private int isClose;
    private int isRead;
    private int isRecord;
    private String paperID;
    private String paperName;
    private int showAnswer;
    private String siteCourseID;
    private String startTime;
    private int timeLimit;

    public String getCwID() {
        return cwID;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getIsClose() {
        return isClose;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getIsRecord() {
        return isRecord;
    }

    public String getPaperID() {
        return paperID;
    }

    public String getPaperName() {
        return paperName;
    }

    public int getShowAnswer() {
        return showAnswer;
    }

    public String getSiteCourseID() {
        return siteCourseID;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getTimeLimit() {
        return timeLimit;
    }
}
