package com.obdera.school.daysign.bean;

import java.util.List;

import lombok.Data;

/** A month of daily check-ins: today's state, experience, level and the days signed. */
@Data
public class SignInfo {
    private int code;
    private String msg;
    private int isSign;
    private String expValue;
    private int grade;
    private String totalSign;
    private String seriesSign;
    private List<SignListBean> signList;

    public boolean isOk() {
        return code == 1;
    }

    @Data
    public static class SignListBean {
        private String signTime;
    }
}
