/*
 * Lombok generates the accessors, and isOk treats code 1 as success. Each DateListInfo pairs a
 * date string and a currentDay value with its tasks. Each task holds its activity and task ids,
 * theme, start and end time, cycle, status and isOver.
 */
package com.obdera.school.education.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/** An activity's month calendar: the dates that hold tasks, with their tasks. */
@Data
public class CalendarListInfo implements Serializable {
    private List<DateListInfo> dateList;
    private int code;
    private String msg;

    public boolean isOk() {
        return code == 1;
    }

    @Data
    public static class DateListInfo implements Serializable {
        private String date;
        private int currentDay;
        private List<TaskListInfo> taskList;

        @Data
        public static class TaskListInfo implements Serializable {
            private int actID;
            private int actTaskID;
            private String theme;
            private String startTime;
            private String endTime;
            private int cycle;
            private int taskStatus;
            private int isOver;
        }
    }
}
