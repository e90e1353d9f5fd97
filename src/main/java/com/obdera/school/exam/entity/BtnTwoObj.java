/*
 * Lombok's @Data generates getters, setters, equals, hashCode and toString for the four button
 * fields.
 */
package com.obdera.school.exam.entity;

import lombok.Data;

/**
 * 课件视频下方的按钮（btnList 的一项）：vbType 为按钮类型，2 为拓展资料
 */
@Data
public class BtnTwoObj {
    private String vbName;
    private int vbType;
    private String videoID;
    private String cwareID;
}
