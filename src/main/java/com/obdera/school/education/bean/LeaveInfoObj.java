package com.obdera.school.education.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class LeaveInfoObj implements Serializable {
    private String leaveID;
    private String startTime;
    private String endTime;
    private String leaveType;
    private String reason;
    private String isAllow;
}
