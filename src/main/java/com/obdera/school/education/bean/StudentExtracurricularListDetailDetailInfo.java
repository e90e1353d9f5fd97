/*
 * Carries a reply's task rows and result code; Lombok's @Data generates the getters, setters,
 * equals and hashCode for both the outer class and TaskListInfo.
 */
package com.obdera.school.education.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/** One page of an activity's tasks for a student. */
@Data
public class StudentExtracurricularListDetailDetailInfo implements Serializable {
    private List<TaskListInfo> taskList;
    private int code;
    private String msg;

    /**
     * Only code 1 counts as success, so a code left unset at its default of 0 reads as failure.
     */
    public boolean isOk() {
        return code == 1;
    }

    /**
     * One row of taskList; its start and end times stay the unparsed strings of the reply.
     */
    @Data
    public static class TaskListInfo implements Serializable {
        private String actID;
        private String actTaskID;
        private String theme;
        private String startTime;
        private String endTime;
        private int taskStatus;
        private int isStop;
        private String userScore;
    }
}
