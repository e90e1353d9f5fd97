package com.obdera.school.student.view.columnmanage;

public class ChannelItem implements java.io.Serializable {
    private String name;
    public String getName() { return name; }
}
