/*
 * Carries a task's peer-scoring settings, all as strings. The task detail screen reads stuType 1
 * as class and 2 as group; any other value means everyone.
 */
package com.obdera.school.education.bean;

import java.io.Serializable;

import lombok.Data;

/** Peer scoring rule of a task. */
@Data
public class StuMarkInfoObj implements Serializable {
    private String awardScore;
    private String stuType;
    private String score;
    private String scoreType;
    private String isScore;
}
