/*
 * Holds a response listing a teacher's activities, each with the classes it covers. isOk is true
 * only when code equals 1; otherwise msg carries the reason. Lombok @Data supplies the accessors
 * for every field, including those of the nested types.
 */
package com.obdera.school.education.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/** The teacher's activity list. */
@Data
public class EducationActivityListInfo implements Serializable {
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
        private int isOver;
        private List<ActClassListInfo> actClassList;

        @Data
        public static class ActClassListInfo implements Serializable {
            private String classID;
            private String className;
        }
    }
}
