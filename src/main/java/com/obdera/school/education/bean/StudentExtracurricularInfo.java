/*
 * Holds a response with a student's activities and the class names of each. isOk is true only when
 * code is 1; any other code, including the default 0, counts as failure.
 */
package com.obdera.school.education.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/** A student's activities; isGrouper tells whether the student leads a group. */
@Data
public class StudentExtracurricularInfo implements Serializable {
    /**
     * An int flag rather than a boolean, so Lombok names its getter getIsGrouper, and callers
     * compare its value instead of testing it as true or false.
     */
    private int isGrouper;
    private List<ActivitiesListInfo> activitiesList;
    private int code;
    private String msg;

    public boolean isOk() {
        return code == 1;
    }

    @Data
    public static class ActivitiesListInfo implements Serializable {
        private String actID;
        private String actName;
        private List<ActClassListInfo> actClassList;

        @Data
        public static class ActClassListInfo implements Serializable {
            private String className;
        }
    }
}
