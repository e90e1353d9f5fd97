/*
 * Carries one userAnswer string on top of BaseResp's fields, with a getter and no setter.
 */
package com.obdera.school.check.resp;

/**
 * 学生在头脑风暴中提交的答案
 */
public class StuAnswerResp extends BaseResp {
    private String userAnswer;

    public String getUserAnswer() {
        return userAnswer;
    }
}
