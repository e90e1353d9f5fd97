/*
 * A plain bean for one favourites entry, with a getter and setter per field and no other logic;
 * every field starts null.
 */
package com.obdera.school.store.entity;

/**
 * 收藏夹中的一门课：课程、课件和收藏题数。
 */
public class StoreItem {
    private String courseID;
    private String cwID;
    private String siteCourseID;
    private String siteCwName;
    /**
     * The count is a String, so callers parse it before any arithmetic, and a null or non-numeric
     * value fails that parse.
     */
    private String storeNum;

    public String getCourseID() { return courseID; }

    public void setCourseID(String courseID) { this.courseID = courseID; }

    public String getCwID() { return cwID; }

    public void setCwID(String cwID) { this.cwID = cwID; }

    public String getSiteCourseID() { return siteCourseID; }

    public void setSiteCourseID(String siteCourseID) { this.siteCourseID = siteCourseID; }

    public String getSiteCwName() { return siteCwName; }

    public void setSiteCwName(String siteCwName) { this.siteCwName = siteCwName; }

    public String getStoreNum() { return storeNum; }

    public void setStoreNum(String storeNum) { this.storeNum = storeNum; }
}
