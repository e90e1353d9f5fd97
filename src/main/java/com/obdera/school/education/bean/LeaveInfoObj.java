package com.obdera.school.education.bean;

import java.io.Serializable;

import lombok.Data;

/** A student's leave request (isAllow 0 pending, 1 granted, 2 refused). */
@Data
public class LeaveInfoObj implements Serializable {
    private String leaveID;
    private String startTime;
    private String endTime;
    private String leaveType;
    private String reason;
    private String isAllow;
}
