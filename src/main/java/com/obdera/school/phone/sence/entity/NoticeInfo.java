package com.obdera.school.phone.sence.entity;

import lombok.Data;

/**
 * 场景记录中的通知
 */
@Data
public class NoticeInfo {
    private String noticeid;
    private String title;
    private String content;
    private String imageUrl;
    private boolean noticeFlag;
}
