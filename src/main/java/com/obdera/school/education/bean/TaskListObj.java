package com.obdera.school.education.bean;

import java.io.Serializable;

import lombok.Data;

/** A template task of the task library. */
@Data
public class TaskListObj implements Serializable {
    private String taskID;
    private String theme;
    private String instructions;
    private String totalScore;
}
