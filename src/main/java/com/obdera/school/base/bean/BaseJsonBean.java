/*
 * Carries a response's result code and message, with isOk comparing the code against 1.
 */
package com.obdera.school.base.bean;

import lombok.Data;

/**
 * 只含结果码与提示的通用响应；code 为 1 表示成功
 */
@Data
public class BaseJsonBean {
    private int code;
    private String msg;

    public boolean isOk() {
        return code == 1;
    }
}
