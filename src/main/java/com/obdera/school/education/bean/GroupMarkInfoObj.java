package com.obdera.school.education.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class GroupMarkInfoObj implements Serializable {
    private String awardScore;
    private String score;
    private String scoreType;
    private String isScore;
}
