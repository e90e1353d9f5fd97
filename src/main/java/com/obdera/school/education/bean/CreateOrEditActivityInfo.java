package com.obdera.school.education.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class CreateOrEditActivityInfo implements Serializable {
    private int actID;
    private int code;
    private String msg;

    public boolean isOk() {
        return code == 1;
    }
}
