package com.obdera.school.education.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class TaskModuleObj implements Serializable {
    private String name;
    private int image;
}
