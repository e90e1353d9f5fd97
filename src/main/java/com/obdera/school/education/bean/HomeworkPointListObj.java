package com.obdera.school.education.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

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
