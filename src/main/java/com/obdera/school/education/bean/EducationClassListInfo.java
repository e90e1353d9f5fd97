/*
 * Holds a response listing the classes a teacher can pick from, and isOk is true only when code is
 * 1. Each class carries a select flag, false by default, which Lombok exposes as isSelect and
 * setSelect.
 */
package com.obdera.school.education.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/** The classes a teacher can pick for a new activity. */
@Data
public class EducationClassListInfo implements Serializable {
    private List<ClasstListInfo> classList;
    private int code;
    private String msg;

    public boolean isOk() {
        return code == 1;
    }

    @Data
    public static class ClasstListInfo implements Serializable {
        private String classID;
        private String className;
        private boolean select;
    }
}
