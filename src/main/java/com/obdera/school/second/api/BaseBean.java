package com.obdera.school.second.api;

import java.io.Serializable;

/** Data of one item as the server sends it and the screens read it. */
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
