package com.obdera.school.second.api;

import java.io.Serializable;

/** The common reply of the homework and FAQ calls: code (1 on success) and msg. */
public class BaseBean implements Serializable {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
