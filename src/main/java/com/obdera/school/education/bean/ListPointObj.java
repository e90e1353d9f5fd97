package com.obdera.school.education.bean;

import java.io.Serializable;

import lombok.Data;

/** A student to be scored, with the score given so far. */
@Data
public class ListPointObj implements Serializable {
    private String studentID;
    private String fullname;
    private String className;
    private String iconurl;
    private String scoreContent;
}
