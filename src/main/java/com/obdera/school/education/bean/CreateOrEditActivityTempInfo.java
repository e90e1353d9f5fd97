package com.obdera.school.education.bean;

import java.io.Serializable;

import lombok.Data;

/** Classes and description carried from the class picker to the create/edit screen. */
@Data
public class CreateOrEditActivityTempInfo implements Serializable {
    private String classIDStr;
    private String className;
    private String describer;
}
