package com.obdera.school.education.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class AddTaskInfo implements Serializable {
    private String actName;
}
