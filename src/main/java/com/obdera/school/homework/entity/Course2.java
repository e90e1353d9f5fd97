/*
 * Serializable courseware record with one plain getter and setter per field and no derived values.
 * cwareId is an int, unlike the String cwareId in ChapterTask and HomeworkEntity, so it reads 0
 * when never set.
 */
package com.obdera.school.homework.entity;

public class Course2 implements java.io.Serializable {
    private String cwId;
    private String cwName;
    private int cwareId;
    private String masterDegree;
    private String name;
    public String getCwId() { return cwId; }
    public String getCwName() { return cwName; }
    public int getCwareId() { return cwareId; }
    public String getMasterDegree() { return masterDegree; }
    public String getName() { return name; }
    public void setCwId(String cwId) { this.cwId = cwId; }
    public void setCwName(String cwName) { this.cwName = cwName; }
    public void setCwareId(int cwareId) { this.cwareId = cwareId; }
    public void setMasterDegree(String masterDegree) { this.masterDegree = masterDegree; }
    public void setName(String name) { this.name = name; }
}
