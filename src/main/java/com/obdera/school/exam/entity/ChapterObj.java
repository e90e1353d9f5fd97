/*
 * Holds a chapter name with the list of its KnowPointObj points plus two selection fields. It is
 * Serializable, and so are its points, so the whole chapter can pass through Java serialization.
 */
package com.obdera.school.exam.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 章节及其知识点（组卷选知识点用）。
 */
public class ChapterObj implements Serializable {
    private String smallListName;
    /**
     * Null until set; the getter returns the stored list itself, so changes made through it change
     * this chapter.
     */
    private List<KnowPointObj> pointList;
    private boolean g_CB;
    private String seleteSonNum;

    public String getSmallListName() { return smallListName; }

    public void setSmallListName(String smallListName) { this.smallListName = smallListName; }

    public List<KnowPointObj> getPointList() { return pointList; }

    public void setPointList(List<KnowPointObj> pointList) { this.pointList = pointList; }

    public boolean isG_CB() { return g_CB; }

    public void setG_CB(boolean g_CB) { this.g_CB = g_CB; }

    public String getSeleteSonNum() { return seleteSonNum; }

    public void setSeleteSonNum(String seleteSonNum) { this.seleteSonNum = seleteSonNum; }
}
