package com.obdera.school.sign.entity;

import java.io.Serializable;

/** Data of one item as the server sends it and the screens read it. */
public class ClassBean implements Serializable {

    private String classID;
    private String className;

    public String getClassID() {
        return classID;
    }

    public String getClassName() {
        return className;
    }
}
