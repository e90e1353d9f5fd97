package com.obdera.school.education.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class ListPointObj implements Serializable {
    private String studentID;
    private String fullname;
    private String className;
    private String iconurl;
    private String scoreContent;
}
