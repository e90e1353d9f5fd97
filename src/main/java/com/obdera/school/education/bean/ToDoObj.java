package com.obdera.school.education.bean;

import java.io.Serializable;

import lombok.Data;

/** A task in the to-do or done list. */
@Data
public class ToDoObj implements Serializable {
    private String actID;
    private String actTaskID;
    private String theme;
    private String startTime;
    private String endTime;
    private String taskStatus;
    private String isStop;
    private String userScore;
}
