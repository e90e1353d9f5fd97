package com.obdera.school.phone.checkphone.verifycode;

import lombok.Data;

/**
 * 本地保存的短信验证码（user_vertify_code 表的一行）；time 为失效时间（毫秒）
 */
@Data
public class VerifyCodeRecord {
    private String phoneNumber;
    private String verifyCode;
    private String time;
}
