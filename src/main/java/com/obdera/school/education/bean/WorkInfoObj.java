/*
 * All values are strings; the task detail screen treats only "1" as set for each flag.
 */
package com.obdera.school.education.bean;

import java.io.Serializable;

import lombok.Data;

/** Homework rule of a task. */
@Data
public class WorkInfoObj implements Serializable {
    private String isImage;
    private String isVoice;
    private String score;
    private String scoreType;
}
