package com.obdera.school.education.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class TaskListObj implements Serializable {
    private String taskID;
    private String theme;
    private String instructions;
    private String totalScore;
}
