package com.obdera.school.education.bean;

import java.io.Serializable;

import lombok.Data;

/** A tile of the task hub: name and icon. */
@Data
public class TaskModuleObj implements Serializable {
    private String name;
    private int image;
}
