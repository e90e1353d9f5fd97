/*
 * Holds one point with getters and setters. chapterID ties the point to a chapter by id,
 * separately from ChapterObj's pointList; nothing here checks that the two agree.
 */
package com.obdera.school.exam.entity;

import java.io.Serializable;

/**
 * 知识点。
 */
public class KnowPointObj implements Serializable {
    private String chapterID;
    private String pointID;
    private String pointName;
    private String isSel;
    private boolean c_CB;

    public String getChapterID() { return chapterID; }

    public void setChapterID(String chapterID) { this.chapterID = chapterID; }

    public String getPointID() { return pointID; }

    public void setPointID(String pointID) { this.pointID = pointID; }

    public String getPointName() { return pointName; }

    public void setPointName(String pointName) { this.pointName = pointName; }

    public String getIsSel() { return isSel; }

    public void setIsSel(String isSel) { this.isSel = isSel; }

    public boolean isC_CB() { return c_CB; }

    public void setC_CB(boolean c_CB) { this.c_CB = c_CB; }
}
