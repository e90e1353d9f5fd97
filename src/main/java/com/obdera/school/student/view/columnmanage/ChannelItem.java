/*
 * A pair of id and name for one course column. It doesn't override equals, so list comparisons
 * match items by identity.
 */
package com.obdera.school.student.view.columnmanage;

public class ChannelItem implements java.io.Serializable {
    private String id;
    private String name;
    public ChannelItem(String id, String name) { this.id = id; this.name = name; }
    public String getId() { return id; }
    public String getName() { return name; }
}
