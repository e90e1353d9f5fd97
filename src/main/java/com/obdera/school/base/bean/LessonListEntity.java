package com.obdera.school.base.bean;

import lombok.Data;

/**
 * 出勤统计中的一节课（lessonList）
 */
@Data
public class LessonListEntity {
    private String lessonID;
    private String lessonDate;
    private String lessonNo;
    private String lessonTitle;
    /** 1 出勤, otherwise 缺勤 (the answer's attendNum and noAttendNum count them). */
    private String isAttend;
}
