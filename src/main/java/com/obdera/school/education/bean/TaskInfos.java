package com.obdera.school.education.bean;

import java.io.Serializable;

import lombok.Data;

/** A task being added to an activity, with its schedule (cycle -1 none, 1 daily, 2 weekly, 3 monthly). */
@Data
public class TaskInfos implements Serializable {
    private String taskID;
    private String theme;
    private int cycle;
    private String startDay;
    private String endDay;
    private String periodStartTime;
    private String periodEndTime;
}
