package com.obdera.school.education.bean;

import java.io.Serializable;

import lombok.Data;

/** A student in the older homework list. */
@Data
public class JiaoZuoYeObj implements Serializable {
    private String fullname;
    private String className;
    private String iconurl;
}
