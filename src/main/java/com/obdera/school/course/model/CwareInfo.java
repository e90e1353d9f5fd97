/*
 * Serializable record for one courseware entry, holding ids, names, URLs, teacher, year, image,
 * end date, study progress and several flags. CourseCwareAdapter reads its course name, teacher,
 * class name, year, image URL and progress to fill a list row. Setters store values as given
 * without checks, and toString prints every field.
 */
package com.obdera.school.course.model;

import java.io.Serializable;

/**
 * <课件列表封装类>
 */
public class CwareInfo implements Serializable {

    /**
     * sid, siteCourseid and downloadOpen have no accessors in this class. They still appear in
     * toString and are carried by default serialization.
     */
    private String sid;
    private String cwid; //课件id
    private String boardID;
    private String cwareid;
    private String cwareName;
    private String cwareUrl;
    private String className; //年级名称
    private String yearName;//年份
    private String cwareClassID;
    private String teacherName;
    private String cwareImg;
    private String siteCourseid;

    private int downloadOpen; //下载开关
    private String enddate;
    /**
     * A percentage held as a double. CourseCwareAdapter treats any value above 0 as started and
     * rounds it to a whole number for the ring.
     */
    private double progress;
    private int specialFlag;

    public String getEduSubjectName() {
		return eduSubjectName;
	}

	public void setEduSubjectName(String eduSubjectName) {
		this.eduSubjectName = eduSubjectName;
	}

	/**
	 * Unless set, classOrder is 0 and mobileOpen is the string "0"; every other field starts as
	 * null or 0.
	 */
	private int classOrder=0;
    private String mobileOpen="0"; //手机端状态
    private String eduSubjectName;
    private String courseID;

    public String getBoardID() {
        return boardID;
    }

    public void setBoardID(String boardID) {
        this.boardID = boardID;
    }

    public int getClassOrder() {
        return classOrder;
    }

    public void setClassOrder(int o) {
        classOrder = o;
    }

    /**
     * CourseCwareAdapter puts this value into the view held as cwareNameText, while getCwareName
     * fills courseNameText.
     */
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getYearName() {
        return yearName;
    }

    public void setYearName(String yearName) {
        this.yearName = yearName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String t) {
        teacherName = t;
    }

    public void setCwareName(String cwareName) {
        this.cwareName = cwareName;
    }

    public String getCwareName() {
        return cwareName;
    }

    public void setCwareUrl(String s) {
        cwareUrl = s;
    }

    public String getCwareUrl() {
        return cwareUrl;
    }

    public void setMobileOpen(String state) {
        this.mobileOpen = state;
    }

    public String getMobileOpen() {
        return mobileOpen;
    }

    public void setCwid(String cwid) {
        this.cwid = cwid;
    }

    public String getCwid() {
        return cwid;
    }

    public void setCwareId(String id) {
        this.cwareid = id;
    }

    public String getCwareId() {
        return cwareid;
    }

    public String getCwareImg() {
        return cwareImg;
    }

    public void setCwareImg(String cwareImg) {
        this.cwareImg = cwareImg;
    }

    /**
     * The class id is stored with no getter in this class.
     */
    public void setCwareClassId(String s) {
        this.cwareClassID = s;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public double getProgress() {
        return progress;
    }

    /**
     * There is no range check: any double, including a negative value or one above 100, is stored
     * as given.
     */
    public void setProgress(double p) {
        this.progress = p;
    }

    public void setSpecialFlag(int specialFlag) {
        this.specialFlag= specialFlag;
    }


    public String getCourseId() {
        return courseID;
    }

    public void setCourseId(String courseId) {
        this.courseID = courseId;
    }

    /**
     * Fields print in declaration order, except that mobileOpen comes right after cwareUrl. Null
     * fields print as the word null.
     */
    @Override
    public String toString() {
        return "Cware{" +
                "sid='" + sid + '\'' +
                ", cwid='" + cwid + '\'' +
                ", boardID='" + boardID + '\'' +
                ", cwareid='" + cwareid + '\'' +
                ", cwareName='" + cwareName + '\'' +
                ", cwareUrl='" + cwareUrl + '\'' +
                ", moblieOpen='" + mobileOpen + '\'' +
                ", className='" + className + '\'' +
                ", yearName='" + yearName + '\'' +
                ", cwareClassID='" + cwareClassID + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", cwareImg='" + cwareImg + '\'' +
                ", siteCourseid='" + siteCourseid + '\'' +
                ", downloadOpen=" + downloadOpen +
                ", enddate='" + enddate + '\'' +
                ", progress=" + progress +
                ", specialFlag=" + specialFlag +
                ", classOrder=" + classOrder +
                ", eduSubjectName='" + eduSubjectName + '\'' +
                ", courseID='" + courseID + '\'' +
                '}';
    }

}
