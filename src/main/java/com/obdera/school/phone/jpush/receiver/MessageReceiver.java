/*
 * Routes push broadcasts by their action. Received messages and notifications go, with their
 * message id, to PushMessageDispatcher.parseMessage. An opened notification is reported to the
 * push SDK, the app is brought to the front, and the parsed result drives the click handling. A
 * boot-completed broadcast initialises the push SDK again, and other actions lead to no dispatch.
 */
package com.obdera.school.phone.jpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obdera.school.phone.jpush.dispatch.PushMessageDispatcher;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收平台推送过来的消息
 */
public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception thrown while handling a broadcast, including one from a missing extras
        // bundle, ends in the catch below and is logged.
        try {
            Bundle bundle = intent.getExtras();
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                // registration is not handled here
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Log.d("JPush", "接收到推送下来的消息");
                // The message id comes from the extras bundle, so a broadcast with no extras fails
                // here and ends in the log call of the catch block.
                String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
                PushMessageDispatcher.parseMessage(context, bundle, msgId);
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Log.d("JPush", "接收到推送下来的通知");
                String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
                PushMessageDispatcher.parseMessage(context, bundle, msgId);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.d("JPush", "用户点击打开了通知");
                String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
                JPushInterface.reportNotificationOpened(context, msgId);
                PushMessageDispatcher.bringAppToFront(context);
                // Parsing happens after the app is already in front, so the app comes forward even
                // when the payload yields nothing usable.
                Object msgExtra = PushMessageDispatcher.parseMessage(context, bundle, msgId);
                // handleClick runs only with a non-null extra, so an opened notification whose
                // payload parses to null just shows the app.
                if (msgExtra != null) {
                    PushMessageDispatcher.handleClick(context, msgExtra);
                }
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                // rich push callbacks are ignored
            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                JPushInterface.init(context);
            }
        } catch (Exception e) {
            Log.e("JPush", "处理推送广播失败", e);
        }
    }

}
