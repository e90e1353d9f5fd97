package com.obdera.school.education.bean;

import java.io.Serializable;

import lombok.Data;

/** A group row of the group-setting prototype. */
@Data
public class AddTaskInfo implements Serializable {
    private String actName;
}
