/*
 * Holds one teacher notice: its id, title, body and creation time, all as strings.
 */
package com.obdera.school.base.bean;

import lombok.Data;

/**
 * 教师通知列表的一项（noticeList）
 */
@Data
public class MessageBen {
    private String noticeID;
    private String title;
    private String content;
    private String createTime;
}
