package com.obdera.school.education.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/** The attendance of one task: each student's state (1 normal, 2 personal leave, 3 sick leave, 4 late, 5 absent) and leave request. */
@Data
public class SignAndLeaveInfo implements Serializable {
    private int code;
    private String msg;
    private List<AttendanceListInfo> attendanceList;

    public boolean isOk() {
        return code == 1;
    }

    @Data
    public static class AttendanceListInfo implements Serializable {
        private String fullname;
        private String className;
        private int attStatus;
        private String leaveID;
        private String isAllow;
    }
}
