package com.obdera.school.daysign.bean;

import lombok.Data;

/** The answer to a check-in: the run of days and the experience gained today and tomorrow. */
@Data
public class SignRecordInfo {
    private int code;
    private String msg;
    public String seriesSign;
    public String curAddExp;
    public String nextAddExp;

    public boolean isOk() {
        return code == 1;
    }
}
