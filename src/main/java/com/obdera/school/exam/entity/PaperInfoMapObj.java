/*
 * Holds the test paper that goes with a video; Lombok's @Data generates its getters, setters,
 * equals, hashCode and toString.
 */
package com.obdera.school.exam.entity;

import lombok.Data;

/**
 * 视频配套试卷信息（paperInfoMap）
 */
@Data
public class PaperInfoMapObj {
    private String paperViewID;
    private int paperID;
    private String contestTimeLimit;
    private String paperViewName;
}
