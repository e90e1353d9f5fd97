package com.obdera.school.education.bean;

import java.io.Serializable;

import lombok.Data;

/** Group-leader scoring rule of a task. */
@Data
public class GroupMarkInfoObj implements Serializable {
    private String awardScore;
    private String score;
    private String scoreType;
    private String isScore;
}
