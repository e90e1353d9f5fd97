/*
 * Carries the response code and message with the feedback entries, each holding content, creation
 * time and who replied, as Lombok beans.
 */
package com.obdera.school.base.bean;

import java.util.List;

import lombok.Data;

/**
 * 反馈详情：反馈与回复列表
 */
@Data
public class FeedbackDetailBen {
    private int code;
    private String msg;
    private List<FeedbackDetail> feedbackDetail;

    @Data
    public static class FeedbackDetail {
        private String content;
        private String createTime;
        private String replyer;
    }
}
