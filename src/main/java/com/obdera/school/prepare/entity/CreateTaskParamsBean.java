/*
 * Serializable set of task-creation values: public String fields with plain accessors and two
 * constructors. Nothing is checked or derived here, so unset fields stay null.
 */
package com.obdera.school.prepare.entity;

import java.io.Serializable;

public class CreateTaskParamsBean implements Serializable {
    public String taskName;
    public String courseID;
    public String cwareID;
    public String detailID;
    /**
     * typeID and typeName are set independently, as are taskTypeID and taskTypeName; a setter
     * never updates its partner.
     */
    public String typeID;
    public String typeName;
    public String taskTypeID;
    public String taskTypeName;
    public String detailType;
    /**
     * linkPath and filePath are separate fields; nothing here chooses between them.
     */
    public String linkPath;
    public String filePath;
    public String suffix;
    /**
     * Accessor names follow these underscore field names, as in getRsc_type_id.
     */
    public String rsc_type_id;
    public String rsc_swf_pathNew;
    /**
     * hourFlag is a string like every other field, so any flag value is accepted.
     */
    public String hourFlag;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public CreateTaskParamsBean() {
    }

    /**
     * Sets only these five fields; cwareID, the names, the paths, suffix and the rest stay null
     * until set.
     */
    public CreateTaskParamsBean(String taskName, String courseID, String detailID, String typeID, String taskTypeID) {
        this.taskName = taskName;
        this.courseID = courseID;
        this.detailID = detailID;
        this.typeID = typeID;
        this.taskTypeID = taskTypeID;
    }
    /**
     * Each getter and setter touches only its own public field.
     */
    public String getTaskName() { return taskName; }
    public void setTaskName(String taskName) { this.taskName = taskName; }
    public String getCourseID() { return courseID; }
    public void setCourseID(String courseID) { this.courseID = courseID; }
    public String getCwareID() { return cwareID; }
    public void setCwareID(String cwareID) { this.cwareID = cwareID; }
    public String getDetailID() { return detailID; }
    public void setDetailID(String detailID) { this.detailID = detailID; }
    public String getTypeID() { return typeID; }
    public void setTypeID(String typeID) { this.typeID = typeID; }
    public String getTypeName() { return typeName; }
    public void setTypeName(String typeName) { this.typeName = typeName; }
    public String getTaskTypeID() { return taskTypeID; }
    public void setTaskTypeID(String taskTypeID) { this.taskTypeID = taskTypeID; }
    public String getTaskTypeName() { return taskTypeName; }
    public void setTaskTypeName(String taskTypeName) { this.taskTypeName = taskTypeName; }
    public String getDetailType() { return detailType; }
    public void setDetailType(String detailType) { this.detailType = detailType; }
    public String getLinkPath() { return linkPath; }
    public void setLinkPath(String linkPath) { this.linkPath = linkPath; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getSuffix() { return suffix; }
    public void setSuffix(String suffix) { this.suffix = suffix; }
    public String getRsc_type_id() { return rsc_type_id; }
    public void setRsc_type_id(String rsc_type_id) { this.rsc_type_id = rsc_type_id; }
    public String getRsc_swf_pathNew() { return rsc_swf_pathNew; }
    public void setRsc_swf_pathNew(String rsc_swf_pathNew) { this.rsc_swf_pathNew = rsc_swf_pathNew; }
    public String getHourFlag() { return hourFlag; }
    public void setHourFlag(String hourFlag) { this.hourFlag = hourFlag; }
}
