/*
 * Mixes getter-only fields with a few settable ones (classList, paperID, paperName). The classes
 * sit in the nested ClassListBean list, which is null until set. joinCnt, totalCnt and timeLimit
 * are Strings, so any arithmetic on them needs parsing first.
 */
package com.obdera.school.exam.entity;

import java.io.Serializable;
import java.util.List;

/** Data of one item as the server sends it and the screens read it. */
public class ExamTeaObj implements Serializable {

    private List<ClassListBean> classList;
    private String endTime;
    private int isGrade;
    private int isSave;
    private String joinCnt;
    private int openStatus;
    /**
     * An int here, while Paper holds paperID as a String, so matching the two needs a conversion.
     */
    private int paperID;
    private String paperName;
    private int showAnswer;
    private String startTime;
    private String timeLimit;
    private String totalCnt;

    public List<ClassListBean> getClassList() {
        return classList;
    }

    public void setClassList(List<ClassListBean> classList) {
        this.classList = classList;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getIsGrade() {
        return isGrade;
    }

    public int getIsSave() {
        return isSave;
    }

    public String getJoinCnt() {
        return joinCnt;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public int getPaperID() {
        return paperID;
    }

    public void setPaperID(int paperID) {
        this.paperID = paperID;
    }

    public String getPaperName() {
        return paperName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public int getShowAnswer() {
        return showAnswer;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public String getTotalCnt() {
        return totalCnt;
    }

    /**
     * Static, so it can be created without an outer instance. It is Serializable because the outer
     * object's serialization includes this list.
     */
    public static class ClassListBean implements Serializable {
        private int classID;
        private String className;

        public int getClassID() {
            return classID;
        }

        public void setClassID(int classID) {
            this.classID = classID;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }
}
