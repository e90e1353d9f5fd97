package com.obdera.school.phone.ui;

/**
 * 验证码有效期计算：时间均为毫秒字符串
 */
public class DeviceInfo {
    /** 验证码有效期：10分钟 */
    private static final long VERIFY_CODE_VALID_MILLIS = 10 * 60 * 1000L;

    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getExpireTime() {
        return String.valueOf(System.currentTimeMillis() + VERIFY_CODE_VALID_MILLIS);
    }
}
