/*
 * Holds one classroom activity's fields as plain strings, with accessors generated by Lombok's
 * @Data.
 */
package com.obdera.school.base.bean;

import lombok.Data;

/**
 * 备课中的课堂活动（activityList 的一项）
 */
@Data
public class ActivityListBen {
    private String detailID;
    private String detailType;
    private String limitMinute;
    private String theme;
    private String type;
}
