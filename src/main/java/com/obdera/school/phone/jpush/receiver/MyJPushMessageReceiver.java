/*
 * Forwards each tag, tag-check, alias and mobile-number operation result from the push SDK to the
 * shared PushOperationHandler instance. The base receiver is then called with the same context and
 * message.
 */
package com.obdera.school.phone.jpush.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 
 * 接收各种推送操作的反馈
 * 
 */

public class MyJPushMessageReceiver extends JPushMessageReceiver {

    // 设置tag反馈
    @Override
    public void onTagOperatorResult(Context context, JPushMessage message) {
        // The handler is called before super, so it sees each result before the base receiver
        // does.
        PushOperationHandler.getInstance().onTagOperatorResult(context, message);
        super.onTagOperatorResult(context, message);
    }

    // 查询tag反馈
    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        PushOperationHandler.getInstance().onCheckTagOperatorResult(context, message);
        super.onCheckTagOperatorResult(context, message);
    }

    // 设置别名反馈
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage message) {
        PushOperationHandler.getInstance().onAliasOperatorResult(context, message);
        super.onAliasOperatorResult(context, message);
    }

    // 设置手机号码反馈
    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        PushOperationHandler.getInstance().onMobileNumberOperatorResult(context, message);
        super.onMobileNumberOperatorResult(context, message);
    }

}
