package com.obdera.school.education.bean;

import java.io.Serializable;

import lombok.Data;

/** One student's score as submitted. */
@Data
public class GroupPointStuObj implements Serializable {
    private String studentID;
    private String scoreContent;
}
