package com.obdera.school.education.bean;

import java.io.Serializable;

import lombok.Data;

/** Attendance scores of a task: normal, late, personal leave, sick leave, absent. */
@Data
public class AttanceInfoObj implements Serializable {
    private String attendance;
    private String lateLeave;
    private String personLeave;
    private String sickLeave;
    private String absentLeave;
}
