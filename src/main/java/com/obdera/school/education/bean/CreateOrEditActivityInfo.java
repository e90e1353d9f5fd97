package com.obdera.school.education.bean;

import java.io.Serializable;

import lombok.Data;

/** The answer to saving an activity: its id. */
@Data
public class CreateOrEditActivityInfo implements Serializable {
    private int actID;
    private int code;
    private String msg;

    public boolean isOk() {
        return code == 1;
    }
}
