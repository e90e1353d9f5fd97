/*
 * Holds one chapter's id and name, with its knowledge points as PointData. ClassListAdapter shows
 * the name and compares the id with its static chapter selection.
 */
package com.obdera.school.exam.teacher.entity;

import java.util.List;

public class Chapter {
    private String chapterID;
    private String chapterName;
    private List<PointData> pointDatas;
    /**
     * No getter or setter reads or writes this field here; only toString prints it.
     */
    private boolean checked;

    public String getChapterID() {
        return chapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public List<PointData> getPointDatas() {
        return pointDatas;
    }

    public void setPointDatas(List<PointData> pointDatas) {
        this.pointDatas = pointDatas;
    }

    @Override
    public String toString() {
        return "Chapter{" +
                "chapterID='" + chapterID + '\'' +
                ", chapterName='" + chapterName + '\'' +
                ", pointDatas=" + pointDatas +
                ", isChecked=" + checked +
                '}';
    }
}
