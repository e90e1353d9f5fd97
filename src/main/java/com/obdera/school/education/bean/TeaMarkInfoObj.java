package com.obdera.school.education.bean;

import java.io.Serializable;

import lombok.Data;

/** Teacher scoring rule of a task. */
@Data
public class TeaMarkInfoObj implements Serializable {
    private String score;
    private String scoreType;
    private String isScore;
}
