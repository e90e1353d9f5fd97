/*
 * Mutable holder for one chapter: its identifiers and name, its list of PointListEntity items, and
 * view-side objects kept next to that data (a LinearLayout, a list of point views, a
 * ChapterListAdapter and a boolean flag). Every field is read and written through a plain getter
 * and setter pair. Each setter stores the reference it is given, so a list passed in stays shared
 * with the caller, and later changes to it show through the getter.
 */
package com.obdera.school.student.bean;

import android.view.View;
import android.widget.LinearLayout;

import com.obdera.school.student.adapter.ChapterListAdapter;

import java.util.List;

public class ChapterListEntity {
    private String chapterID;
    private String chapterName;
    /**
     * Null until setPointList is called; the getter returns whatever was last set, null included.
     */
    private List<PointListEntity> pointList;
    /**
     * Package-private, unlike the other fields, so classes in this package can also reach it
     * directly without the accessors.
     */
    LinearLayout linearLayout;
    private String courseID;
    private String cwID;
    private String siteCourseID;
    private String siteCwName;

    private List<View> pointViewList;

    /**
     * Starts false; only setLl_layout changes it.
     */
    private boolean ll_layout = false;


    private ChapterListAdapter adapter;

    public ChapterListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ChapterListAdapter adapter) {
        this.adapter = adapter;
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

    public String getSiteCourseID() {
        return siteCourseID;
    }

    public void setSiteCourseID(String siteCourseID) {
        this.siteCourseID = siteCourseID;
    }

    public String getSiteCwName() {
        return siteCwName;
    }

    public void setSiteCwName(String siteCwName) {
        this.siteCwName = siteCwName;
    }


    public List<View> getPointViewList() {
        return pointViewList;
    }

    public void setPointViewList(List<View> mList) {
        this.pointViewList = mList;
    }

    public boolean isLl_layout() {
        return ll_layout;
    }

    public void setLl_layout(boolean ll_layout) {
        this.ll_layout = ll_layout;
    }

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

    public List<PointListEntity> getPointList() {
        return pointList;
    }

    public void setPointList(List<PointListEntity> pointList) {
        this.pointList = pointList;
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public void setLinearLayout(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
    }
}
