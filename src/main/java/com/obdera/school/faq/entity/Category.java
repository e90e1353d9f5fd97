/*
 * Holds a category's id, listID, name and courseID; CategoryAdapter shows the name.
 */
package com.obdera.school.faq.entity;

/**
 * Serializable, so it can be passed as an Intent or Bundle extra.
 */
public class Category implements java.io.Serializable {
    private int id;
    private int listID;
    private String name;
    private int courseID;
    public int getId() { return id; }
    public int getListID() { return listID; }
    public String getName() { return name; }
    public int getCourseID() { return courseID; }
    public void setCourseID(int courseID) { this.courseID = courseID; }
    public void setId(int id) { this.id = id; }
    public void setListID(int listID) { this.listID = listID; }
    public void setName(String name) { this.name = name; }
}
