package com.obdera.school.phone.jpush.receiver;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * 推送的标签、别名、手机号设置结果：记录日志（errorCode 0 为成功）
 */
public class PushOperationHandler {
    private static final String TAG = "PushOperationHandler";
    private static final PushOperationHandler INSTANCE = new PushOperationHandler();

    public static PushOperationHandler getInstance() {
        return INSTANCE;
    }

    private static void log(String operation, JPushMessage message) {
        Log.i(TAG, operation + " seq=" + message.getSequence() + " code=" + message.getErrorCode()
                + " alias=" + message.getAlias() + " tags=" + message.getTags());
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        log("tags", message);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        log("checkTag", message);
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        log("alias", message);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        log("mobileNumber", message);
    }
}
