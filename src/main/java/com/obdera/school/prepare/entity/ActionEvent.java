/*
 * Serializable holder for one activity's settings, so it can travel in an Intent or Bundle. Fields
 * are public, and the getters and setters only read and write them, with no checks or conversion.
 */
package com.obdera.school.prepare.entity;

import java.io.Serializable;

public class ActionEvent implements Serializable {
    /**
     * type, isPublic and delFlag are ints and read as 0 until set; every String field is null
     * until set.
     */
    public int type;
    public String theme;
    public String instructions;
    public String actTypeID;
    public String actTypeName;
    public String courseID;
    public String cwID;
    /**
     * IDs and display names come in pairs (actType, chapter, point); setting one member of a pair
     * leaves the other unchanged.
     */
    public String chapterID;
    public String chapterName;
    public String pointID;
    public String pointName;
    /**
     * limitMinute, groupNum, personNum and teacherPercent are counts held as text, so any parsing
     * or range check falls to the code that fills or reads them.
     */
    public String limitMinute;
    public String groupType;
    public String groupNum;
    public String personNum;
    public String teacherPercent;
    public int isPublic;
    public int delFlag;
    /**
     * filePath, fileName and suffix are stored separately; nothing here joins them into one path.
     */
    public String filePath;
    public String fileName;
    public String suffix;
    /**
     * Accessors mirror the public fields one to one, so writing a field directly and calling its
     * setter have the same effect.
     */
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTheme() { return theme; }
    public void setTheme(String theme) { this.theme = theme; }
    public String getInstructions() { return instructions; }
    public void setInstructions(String instructions) { this.instructions = instructions; }
    public String getActTypeID() { return actTypeID; }
    public void setActTypeID(String actTypeID) { this.actTypeID = actTypeID; }
    public String getActTypeName() { return actTypeName; }
    public void setActTypeName(String actTypeName) { this.actTypeName = actTypeName; }
    public String getCourseID() { return courseID; }
    public void setCourseID(String courseID) { this.courseID = courseID; }
    public String getCwID() { return cwID; }
    public void setCwID(String cwID) { this.cwID = cwID; }
    public String getChapterID() { return chapterID; }
    public void setChapterID(String chapterID) { this.chapterID = chapterID; }
    public String getChapterName() { return chapterName; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public String getPointID() { return pointID; }
    public void setPointID(String pointID) { this.pointID = pointID; }
    public String getPointName() { return pointName; }
    public void setPointName(String pointName) { this.pointName = pointName; }
    public String getLimitMinute() { return limitMinute; }
    public void setLimitMinute(String limitMinute) { this.limitMinute = limitMinute; }
    public String getGroupType() { return groupType; }
    public void setGroupType(String groupType) { this.groupType = groupType; }
    public String getGroupNum() { return groupNum; }
    public void setGroupNum(String groupNum) { this.groupNum = groupNum; }
    public String getPersonNum() { return personNum; }
    public void setPersonNum(String personNum) { this.personNum = personNum; }
    public String getTeacherPercent() { return teacherPercent; }
    public void setTeacherPercent(String teacherPercent) { this.teacherPercent = teacherPercent; }
    public int getIsPublic() { return isPublic; }
    public void setIsPublic(int isPublic) { this.isPublic = isPublic; }
    public int getDelFlag() { return delFlag; }
    public void setDelFlag(int delFlag) { this.delFlag = delFlag; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getSuffix() { return suffix; }
    public void setSuffix(String suffix) { this.suffix = suffix; }
}
