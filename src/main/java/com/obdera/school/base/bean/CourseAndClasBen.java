/*
 * Holds one course choice; select records whether the user has picked it.
 */
package com.obdera.school.base.bean;

import lombok.Data;

/**
 * 消息发送可选的课程（courseList 的一项）
 */
@Data
public class CourseAndClasBen {
    private String courseName;
    private String cwareID;
    private boolean select;
}
