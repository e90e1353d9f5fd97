package com.obdera.school.education.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class GroupPointStuObj implements Serializable {
    private String studentID;
    private String scoreContent;
}
