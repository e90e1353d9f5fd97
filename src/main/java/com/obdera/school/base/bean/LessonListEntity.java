package com.obdera.school.base.bean;

import lombok.Data;

/**
 * 出勤统计中的一节课（lessonList）
 */
@Data
public class LessonListEntity {
    private String lessonID;
}
