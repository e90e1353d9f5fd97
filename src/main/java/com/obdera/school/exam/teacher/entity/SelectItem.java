/*
 * An id and name pair used as a list row. ClassListAdapter shows the name and compares the id with
 * its static scene selection.
 */
package com.obdera.school.exam.teacher.entity;

public class SelectItem {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
