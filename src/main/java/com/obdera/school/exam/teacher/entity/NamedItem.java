/*
 * Pairs a string id with a display name, both private and reached through their getters and
 * setters.
 */
package com.obdera.school.exam.teacher.entity;

public class NamedItem {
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
