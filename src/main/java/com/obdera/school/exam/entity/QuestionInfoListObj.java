package com.obdera.school.exam.entity;

/**
 * 做题记录中的一项（QuestionRecordResp）
 */
public class QuestionInfoListObj {
}
