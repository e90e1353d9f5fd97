package com.obdera.school.education.bean;

import java.io.Serializable;

import lombok.Data;

/** A group's bonus score as entered on the award screen. */
@Data
public class GroupAddScoreTempInfo implements Serializable {
    private int groupNo;
    private String groupName;
    private String score;
}
