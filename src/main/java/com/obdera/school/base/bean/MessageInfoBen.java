/*
 * Keeps one class's read count and total as strings, plus a raw list of students with no fixed
 * element type.
 */
package com.obdera.school.base.bean;

import java.util.List;

import lombok.Data;

/**
 * 通知按班级的阅读情况
 */
@Data
@SuppressWarnings("rawtypes")
public class MessageInfoBen {
    private String className;
    private String readCnt;
    private String totalCnt;
    private List studentList;
}
