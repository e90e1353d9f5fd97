/*
 * Checks one profile edit before it is saved: the type code picks a rule, and the callback gets
 * either the value to save or a Chinese error message, never both.
 */
package com.obdera.school.phone.util;

import android.text.TextUtils;

import com.obdera.frame.callback.ResultCallback;

/**
 * 修改个人资料前校验输入；通过时交回要保存的值（修改密码时为新密码）
 */
public class InputVerifier {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void verify(int type, ResultCallback callback, String[] values) {
        // An empty array becomes an empty string, so the default rule reports it as empty.
        String value = values.length > 0 ? values[0] : "";
        String error = null;
        switch (type) {
            case 12:
                if (!value.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")) error = "请输入正确的邮箱";
                break;
            case 15:
                // Eleven digits starting with 1: "13812345678" passes, a ten-digit number fails.
                if (!value.matches("^1\\d{10}$")) error = "请输入正确的手机号";
                break;
            case 16:
                if (value.length() > 30) error = "签名不能大于30个字";
                break;
            case 17:
                // values[1] is the repeated password; on success only values[0] is passed on.
                if (values.length < 2 || TextUtils.isEmpty(values[0]) || TextUtils.isEmpty(values[1])) {
                    error = "请输入密码";
                } else if (values[0].length() < 6 || values[0].length() > 20) {
                    error = "密码长度为6-20位";
                } else if (!values[0].equals(values[1])) {
                    error = "两次输入的密码不一致";
                }
                break;
            default:
                if (TextUtils.isEmpty(value)) error = "内容不能为空";
                break;
        }
        if (error == null) {
            callback.onSuccess(value);
        } else {
            callback.onFail(error);
        }
    }
}
