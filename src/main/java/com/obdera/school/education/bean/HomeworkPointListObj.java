package com.obdera.school.education.bean;

import java.io.Serializable;

import lombok.Data;

/** A student's handed-in homework awaiting or holding a score. */
@Data
public class HomeworkPointListObj implements Serializable {
    private String workID;
    private String uid;
    private String fullname;
    private String className;
    private String iconurl;
    private String score;
    private String scoreType;
    private String status;
}
