/*
 * Holds one daily or after-class task with its end date and how many of the total have joined, all
 * as strings.
 */
package com.obdera.school.base.bean;

import lombok.Data;

/**
 * 备课中的考勤/课后任务（dailyTaskList 的一项）
 */
@Data
public class DailyTaskListBen {
    private String itemDetailID;
    private String itemType;
    private String detailType;
    private String theme;
    private String endDate;
    private String joinNum;
    private String totalNum;
}
