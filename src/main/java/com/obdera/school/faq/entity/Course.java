/*
 * Holds one course's identifiers and name. CourseAdapter shows the name, and instances can travel
 * as Serializable extras.
 */
package com.obdera.school.faq.entity;

import java.io.Serializable;

/** Data of one item as the server sends it and the screens read it. */
public class Course implements Serializable {

    /**
     * Every identifier field except id is a string, so comparing one with the int id needs a
     * conversion.
     */
    private String courseID;
    private String cwID;
    /**
     * Defaults to 0 when never set.
     */
    private int id;
    private String majorID;
    private String name;
    private String uid;
    private String cwareID;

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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMajorID() {
        return majorID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCwareID(String cwareID) {
        this.cwareID = cwareID;
    }

    /**
     * A nested type with no members; it is Serializable like the outer class.
     */
    public static class CourseListEntity implements Serializable {

    }
}
