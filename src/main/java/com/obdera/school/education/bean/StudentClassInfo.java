/*
 * Holds a response with a teacher's classes, and isOk is true only when code is 1. PopupClassInfo
 * extends the nested ClassListInfo, so a field added here also reaches the picker's class.
 */
package com.obdera.school.education.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/** The classes of a teacher. */
@Data
public class StudentClassInfo implements Serializable {
    private List<ClassListInfo> classList;
    private int code;
    private String msg;

    public boolean isOk() {
        return code == 1;
    }

    @Data
    public static class ClassListInfo implements Serializable {
        private String classID;
        private String className;
    }
}
