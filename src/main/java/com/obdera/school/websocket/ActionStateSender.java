/*
 * Static helpers that connect the lesson's HTTP calls to the websocket service. postActivityState
 * sends an activity state change over HTTP and, for action types "1", "0" and "2", passes the
 * returned message body on to the service as a broadcast intent built by SocketIntentFactory.
 * sendSocketMessage passes text on the same way without an HTTP call, and both wrap their payload
 * with wrapJsonMessage first. fetchSocketKey requests the connection key and stores the server
 * time that the service later reads when it logs in. The remaining methods start, stop or detect
 * the service and inspect message JSON.
 */
package com.obdera.school.websocket;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.entity.gson.GsonCommonRes;
import com.obdera.school.golessons.entity.socket.SocketGetKey;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.golessons.util.RequestHelper.HttpCallback;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.util.CourseUtils;
import com.obdera.school.util.AppLog;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送老师动作
 */


public class ActionStateSender {
    public static final String TAG = ActionStateSender.class.getSimpleName();

    /**
     * 提交活动状态
     */
    public static void postActivityState(String detailID, String actionType, String activityType, String activityState) {
        // Delegates with a null callback, so the caller sees the result only through the broadcast
        // and the logs.
        postActivityState(detailID, actionType, activityType, activityState, null);
    }

    /**
     * 提交活动状态
     */
    public static void postActivityState(String detailID, String actionType, String activityType, String activityState, final RequestHelper.HttpCallback callback) {
        // The stored courseware ID is used first; only when it is empty is the current lesson's
        // course looked up to supply it.
        String cwareID = AppPreferences.getInstance().readString("xjbk_cwareID", "");
        if (TextUtils.isEmpty(cwareID)) {
            cwareID = CourseUtils.findCourseById(PageExtra.getCurrentLessonCourseId()).getCwareID();
        }

        // The map holds all four arguments plus the courseware ID and the current user ID, and is
        // sent as the body of the post.
        Map<String, String> stateMsgMap = new ActionUrlBuilder().buildActivityStateParams(detailID, actionType, activityType, activityState, cwareID, PageExtra.getUid());

        RequestHelper.post(new ActionUrlBuilder().getActivityStateUrl(), stateMsgMap,
                new RequestHelper.HttpCallback() {
                    @Override
                    public void onSuccess(String resp) {
                        // A response that does not parse is reported to the caller as a failure,
                        // and nothing is broadcast.
                        GsonCommonRes gsonCommonRes = GsonCommonRes.fromJson(resp);
                        if (gsonCommonRes == null) {
                            DebugLog.info(TAG, "onResponse: gsonCommonRes is null");
                            if (callback != null) {
                                callback.onFailure();
                            }
                            return;
                        }
                        // The caller's onSuccess runs before the message is broadcast, and it
                        // receives the raw response text rather than the parsed object.
                        if (callback != null) {
                            callback.onSuccess(resp);
                        }
                        // Only action types "1", "0" and "2" pass the message body on to the
                        // websocket service; any other value, null included, stops after the
                        // callback.
                        if ("1".equals(actionType)) {
                            broadcastSocketMessage(gsonCommonRes.getMessageBody());
                            DebugLog.info(TAG, "onResponse: 活动开始");
                        } else if ("0".equals(actionType)) {
                            broadcastSocketMessage(gsonCommonRes.getMessageBody());
                            DebugLog.info(TAG, "onResponse: 活动结束");
                        } else if ("2".equals(actionType)) {
                            DebugLog.info(TAG, "onResponse: 开始评分");
                            broadcastSocketMessage(gsonCommonRes.getMessageBody());
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }


                }
        );
    }


    /**
     * Empty or null bodies are dropped. Otherwise the body is wrapped and broadcast through the
     * application; WebSocketServer's receiver picks it up and sends it over the open connection.
     */
    public static void broadcastSocketMessage(String messageBody) {
        DebugLog.debug("AAA", "message" + messageBody);
        if (!TextUtils.isEmpty(messageBody)) {
            String msg = wrapJsonMessage(messageBody);
            if (!TextUtils.isEmpty(msg)) {
                Intent intent = SocketIntentFactory.sendMessageIntent(msg);
                ModelApplication.application.sendBroadcast(intent);
            }
        }
    }


    /**
     * socket之间的通信
     */
    public static void sendSocketMessage(String actionMsg, String testType) {
        // testType is used only in this log line; actionMsg goes straight into the envelope with
        // no empty check of its own.
        DebugLog.info(TAG, "sendSocketMessage: desc " + testType);
        String msg = wrapJsonMessage(actionMsg);
        if (!TextUtils.isEmpty(msg)) {
            AppLog.logDebug(">]学生提交的随堂测socketMsg=" + msg);
            Intent intent = SocketIntentFactory.sendMessageIntent(msg);
            ModelApplication.application.sendBroadcast(intent);
        }
    }


    private static String wrapJsonMessage(String content) {
        // Builds the envelope; for example, content "abc" gives {"cmd":"udm","content":"abc"}.
        // With a null content org.json drops the key and only cmd remains. If an exception occurs,
        // the object is returned with whatever fields were already added.
        JSONObject obj = new JSONObject();
        try {
            obj.put("cmd", "udm");
            obj.put("content", content);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }


    public static void startSocketService(Context context) {
        // Checking first avoids a repeat start. The passed context is used only for this lookup,
        // while the start itself uses the application context.
        boolean b = isServiceRunning(context, WebSocketServer.class.getName());
        if (b) {
            DebugLog.info(TAG, "startSocketService: 服务已经运行，无需再次启动");
            return;
        }
        Intent intent = new Intent(ModelApplication.application, WebSocketServer.class);
        ModelApplication.application.startService(intent);
    }


    public static void stopSocketService(Context context) {
        // Stopping runs the service's onDestroy, which disables reconnection and closes the
        // client.
        Intent intent = new Intent(ModelApplication.application, WebSocketServer.class);
        ModelApplication.application.stopService(intent);
    }


    /**
     * 检测service是否存在
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean isRunning = false;                            //默认服务处于关闭状态
        // Only the first 30 entries from getRunningServices are scanned, matched on the fully
        // qualified class name; from Android 8.0 that list holds only this app's own services.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(30);
        int listSize = serviceList.size();
        if (listSize > 0) {
            for (int i = 0; i < listSize; i++) {
                ActivityManager.RunningServiceInfo info = serviceList.get(i);
                if (info.service.getClassName().equals(serviceName)) {
                    isRunning = true;
                    break;
                }
            }
        } else {
            isRunning = false;
        }
        return isRunning;
    }


    /**
     * 获取socket消息的 类型
     */
    public static String getMessageType(String messageContent) {
        String type = null;
        // Returns null when the text is not valid JSON, and an empty string when it parses but has
        // no "type" field. For example, {"type":"x"} gives "x", {} gives "" and abc gives null.
        try {
            JSONObject jsonObject = new JSONObject(messageContent);
            type = jsonObject.optString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return type;
    }


    public static boolean isMessageType(String type, String messageContent) {
        // The expected type must not be null; calling equals on it means a null result from
        // getMessageType simply yields false.
        return type.equals(getMessageType(messageContent));
    }


    public static int toStateCode(String state) {

        // Maps the state strings to codes: "1" to 1, "2" to 2, "0" to 3, and anything else, null
        // included, to 0.
        if ("1".equals(state)) {
            return 1;

        } else if ("2".equals(state)) {
            return 2;


        } else if ("0".equals(state)) {
            return 3;

        } else {
            return 0;
        }
    }


    public static String getSocketUrl() {
        // Returns null when the configuration has no such property.
        return BaseConfig.getInstance().getProperties().getProperty("LESSON_WEBSOCKET_GET_URL");
    }

    /*请求websocket链接的key*/
    public static void fetchSocketKey(final HttpCallback callback) {

        // On success the callback is handed the parsed key, not the raw response. A parse failure,
        // an empty code or a code that ResponseCodeChecker rejects each end in onFailure.
        RequestHelper.request(new ActionUrlBuilder().getSocketKeyUrl(), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String resp) {
                SocketGetKey socketGetKey = new GsonParser().parse(resp, SocketGetKey.class);
                if (socketGetKey == null || !StringUtil.isNotEmpty(socketGetKey.getCode())) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                if (ResponseCodeChecker.isSuccess(socketGetKey.getCode())) {
                    // The server time is stored under the current lesson prepare ID plus
                    // "websocket_key". WebSocketServer.buildLoginReq parses it back as the login
                    // timestamp, so it must be a decimal number.
                    AppPreferences.getInstance().saveRawString(PageExtra.getCurrentLessonPrepareID() + "websocket_key", socketGetKey.getServerTime());
                    if (callback != null) {
                        callback.onSuccess(socketGetKey.getSocketKey());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

}
