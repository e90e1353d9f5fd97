/*
 * Carries a task template: its text, schedule strings and up to five optional scoring-rule
 * objects. The task detail screen hides the section of each rule object that is null, and it reads
 * cycle as a string, with "0" or "-1" meaning a one-off task.
 */
package com.obdera.school.education.bean;

import java.io.Serializable;

import lombok.Data;

/** A task template with its schedule and scoring rules. */
@Data
public class TaskInfoObj implements Serializable {
    private String taskID;
    private String theme;
    private String instructions;
    private String source;
    private String cycle;
    private String startDay;
    private String endDay;
    private String startTime;
    private String endTime;
    private String periodStartTime;
    private String periodEndTime;
    private AttanceInfoObj attanceInfo;
    private WorkInfoObj workInfo;
    private TeaMarkInfoObj teaMarkInfo;
    private GroupMarkInfoObj groupMarkInfo;
    private StuMarkInfoObj stuMarkInfo;
}
