/*
 * Android service that keeps one long-lived websocket connection for the current lesson and passes
 * messages between it and the rest of the app. onCreate registers a receiver for
 * "com.app.websocketReceive" broadcasts and connects to the first address in the stored list. The
 * socket handler logs in on connect, posts received group messages to the event bus and stores
 * activity states. Other components reach the service only through those broadcasts, asking it to
 * connect, send a message, or react to a kick or to failed reconnection. When the connection drops
 * it fetches a new key if the last login succeeded, then retries after 5 seconds up to four times,
 * switching to the second address from the third attempt.
 */
package com.obdera.school.websocket;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.school.golessons.ui.SocketCloseAct;
import com.obdera.school.golessons.util.ConfirmDialog;
import com.obdera.school.golessons.util.CountdownUtil;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.CommonUtils;
import com.cdeledu.websocketclient.util.Clock;
import com.cdeledu.websocketclient.websocket.CDELWebSocketClient;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.cdeledu.websocketclient.websocket.domain.LoginReq;
import com.cdeledu.websocketclient.websocket.domain.LoginResp;
import com.cdeledu.websocketclient.websocket.domain.LogoutNotice;
import com.cdeledu.websocketclient.websocket.domain.Terminal;
import com.cdeledu.websocketclient.websocket.exception.WebSocketException;
import com.cdeledu.websocketclient.websocket.interfaces.WebSocketHandler;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.NotYetConnectedException;

/**
 * WebSocket Service
 * 提供长连接的收发功能
 */


public class WebSocketServer extends Service {

    /**
     * TAG
     */
    public static final String TAG = WebSocketServer.class.getSimpleName();
    /**
     * 连接websocket后 是否重新发送登陆消息
     */
    private boolean resendLoginOnConnect = false;
    /**
     * 是否已经连接
     */
    private boolean connected = false;

    /**
     * Last message sent through the receiver that contained "login_act|:|"; it is sent again after
     * each login that follows a reconnect.
     */
    private String pendingLoginMsg;

    private int pendingRetries = 0;
    /**
     * Cleared by onDestroy, a "rmv" command or a kick; while false, scheduled retries and
     * reconnect() do nothing. Only connect() sets it back to true.
     */
    private boolean reconnectEnabled = true;
    private CDELWebSocketClient client;
    /**
     * Counts attempts since the last successful login. onLogin resets it to 0, which makes the
     * next loss fetch a fresh key first.
     */
    private int reconnectCount;
    private final int maxReconnectCount = 4;


    /**
     * Addresses from the stored string split on "_", each used as a full websocket URI. Index 0 is
     * tried first, and index 1 from the third retry on.
     */
    private String[] socketIpList;
    /////////////////////////////////////登陆用的数据////////////////
    private boolean loggedIn = false;
    public String currentIp = null;
    private String appId = "zsgx";
    /**
     * Filled by a successful key fetch; when it is still empty at login, buildLoginReq reads a
     * stored fallback instead.
     */
    private String socketKey = null;
    /**
     * Read once when the service object is built, so the room stays fixed for the life of the
     * service.
     */
    private String roomId = PageExtra.getCurrentLessonPrepareID();
    private String socketUri;
    private Handler mainHandler;

    private Runnable reconnectRunnable;
    private WebSocketBroadcast broadcastReceiver;

    public WebSocketServer() {
        DebugLog.info(TAG, "WebSocketCastServer: WebSocketCastServer()....");
        // The no-argument Handler binds to the looper of the constructing thread, which for a
        // service is the main thread, so retries run there.
        mainHandler = new Handler();
        reconnectRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Drops any other pending copy of this task so only one retry runs, then
                    // starts the client that reconnect() already created.
                    mainHandler.removeCallbacks(reconnectRunnable);
                    if (reconnectEnabled) {
                        client.start();
                    }
                } catch (Exception e) {
                    DebugLog.info(TAG, "WebSocketCastServer: 连接websocket异常...。");
                }

            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.info(TAG, "WebSocketCastServer: 长连接服务启动....");
        broadcastReceiver = new WebSocketBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.app.websocketReceive");
        //注册广播接收器，只收本应用发出的广播：Android 13 起不导出，之前只收持有本应用签名权限者的广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(broadcastReceiver, filter, getPackageName() + ".permission.WEBSOCKET", null);
        }
        // Without a stored address list the service stops itself and never connects.
        String socketIPArray = AppPreferences.getInstance().getRawString("web_socket_ip_key");
        if (TextUtils.isEmpty(socketIPArray)) {
            DebugLog.info(TAG, "onCreate: socketIPArray is empty");
            stopSelf();
            return;
        }
        socketIpList = socketIPArray.split("_");
        String socketIp = socketIPArray;
        if (socketIp == null || socketIp.length() == 0) {
            DebugLog.info(TAG, "onCreate: socketIP is empty");
            stopSelf();
        } else {
            // The first entry is used as the URI exactly as stored.
            currentIp = socketIpList[0];
            connect(currentIp);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start intents arrive.
        return START_NOT_STICKY;
    }

    /**
     * 连接到webSocket
     */
    public void connect(String uri) {
        //重连接
        reconnectEnabled = true;
        // Re-enables retries that a kick, a "rmv" command or onDestroy had turned off; a failure
        // to build or start the client is only logged.
        try {
            socketUri = uri;
            createClient();
            // 开启WebSocket长连接
            client.start();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.info(TAG, "WebSocketCastServer: 连接websocket异常...。");
        }
    }

    //创建新的WebSocketClient
    private void createClient() {
        // Any previous client is closed before the new one replaces it, so the service holds one
        // client at a time. On a malformed URI the old reference is kept.
        try {
            if (client != null) {
                client.close();
            }
            client = new CDELWebSocketClient(new URI(socketUri), socketHandler);
        } catch (URISyntaxException e) {
            DebugLog.info(TAG, "WebSocketCastServer: URI异常...。");
        }

    }

    @Override
    public void onDestroy() {
        DebugLog.info(TAG, "onDestroy: 长连接service被销毁...");
        // Reconnection is disabled before the client is closed, so a close callback that follows
        // cannot schedule a new attempt through reconnect().
        this.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
        reconnectEnabled = false;
        if (client != null) {
            client.close();
        }
    }

    WebSocketHandler socketHandler = new WebSocketHandler() {
        @Override
        public void onConnected() {
            try {
                DebugLog.info(TAG, "WebSocketCastServer: 长连接连接成功...开始执行长连接登录");
                // The login request needs the stored server time and key. If the login throws
                // WebSocketException, the client is closed.
                client.login(buildLoginReq());
            } catch (WebSocketException e) {
                e.printStackTrace();
                client.close();
            }
        }

        @Override
        public void onLogin(LoginResp loginResp) {


            String time = CountdownUtil.formatTimestamp(loginResp.getTime());
            DebugLog.info(TAG, "onLogin: socketKeyTimeStamp = " + time);
            loggedIn = true;
            connected = true;
            reconnectCount = 0;
            DebugLog.info(TAG, "WebSocketCastServer: 长连接登录成功...");
            // After a reconnect the pending login message is sent once more and the flag is
            // cleared. The event posted with the tag "socket_connect_succ" tells listeners that
            // login succeeded.
            if (resendLoginOnConnect) {
                sendMessage(pendingLoginMsg);
                resendLoginOnConnect = false;
            }
            EventPoster.post(Boolean.valueOf(true), "socket_connect_succ");
        }

        @Override
        public void onLogout(LogoutNotice logoutNotice) {
            DebugLog.info(TAG, "WebSocketCastServer: 长连接登出...");
            loggedIn = false;
            // The kick intent goes to this service's own receiver, which stops retries, closes the
            // client and leads the user out of the lesson.
            Intent intent = SocketIntentFactory.kickSignIntent();
            sendBroadcast(intent);
        }

        @Override
        public void onMsg(GroupMsg groupMsg) {
            String cmd = groupMsg.getCmd();
            // A "rmv" command ends the connection for good: retries are disabled and cancelled
            // before closing, so the close callback cannot restart it.
            if ("rmv".equals(cmd)) {
                reconnectEnabled = false;
                mainHandler.removeCallbacks(reconnectRunnable);
                client.close();
                return;
            }
            DebugLog.info(TAG, "WebSocketCastServer: 长连接接收消息成功 msg ：" + groupMsg.getContent());
            handleGroupMsg(groupMsg);
        }

        @Override
        public void onClose(int code, String reason, boolean byServer) {
            DebugLog.info(TAG, "WebSocketCastServer: 长连接onClose...");
            loggedIn = false;
            // A close and an error are handled alike; both lead to onConnectionLost.
            onConnectionLost();
        }

        @Override
        public void onError(Exception ex, String msg) {
            ex.printStackTrace();
            DebugLog.info(TAG, "WebSocketCastServer: 长连接onError...");
            onConnectionLost();
        }
    };

    private void handleGroupMsg(GroupMsg groupMsg) {
        AppLog.logDebug(">]长连接groupMsg1=" + CommonUtils.formatForLog(groupMsg));
        // Non-empty content is posted on the event bus whatever its type; the check below also
        // stores activity state changes.
        if (StringUtil.isNotEmpty(groupMsg.getContent())) {
            EventPoster.post(groupMsg);
        }
        SocketActionStateMsg actionStateMsg = SocketActionStateMsg.checkMsgTypeIsThis(groupMsg.getContent(),
                null);
        // && binds tighter than ||, so this reads as: the message parsed and its type is
        // "activity_state" or "activity_add".
        if (actionStateMsg != null && "activity_state".equals(actionStateMsg.getType()) || actionStateMsg != null && "activity_add".equals(actionStateMsg.getType())) {
            DebugLog.info(TAG, "onMsg: 接收到活动状态更改长连接通知");
            //需要本地存储活动状态
            String activityKey = ResponseCodeChecker.buildKey(actionStateMsg.getActivityType(), actionStateMsg.getDetailID());
            // The state is stored under the key that ResponseCodeChecker.buildKey makes from
            // activity type and detail ID, so readers must build the same key.
            AppPreferences.getInstance().saveRawString(activityKey, actionStateMsg.getState());
            DebugLog.info(TAG, "onMsg: 存储活动状态 : " + activityKey + ", state : " + actionStateMsg.getState());
        }
    }

    /*连接断开的时候 触发重连机制*/
    private void onConnectionLost() {
        // A zero count means the connection was logged in until now, so a new key is requested
        // first. During a run of failed retries the count is above zero and the key fetch is
        // skipped.
        if (reconnectCount == 0) {
            checkKeyThenReconnect();
        } else {
            reconnect();
        }

    }

    /*请求新的key  再触发重连机制*/
    private void checkKeyThenReconnect() {
        ActionStateSender.fetchSocketKey(new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String resp) {
                // The fetched key replaces the field so the next buildLoginReq uses it. A failed
                // fetch gives up at once with the out-of-retries broadcast.
                socketKey = resp;
                reconnect();
            }

            @Override
            public void onFailure() {
                DebugLog.info(TAG, "onErrorResponse: checkKeyValidBeforeReconnect 获取socket的key失败");
                Intent intent = SocketIntentFactory.connectOutTimesIntent();
                sendBroadcast(intent);
            }
        });
    }

    /*自动重连机制*/
    private void reconnect() {
        connected = false;
        if (reconnectEnabled) {
            DebugLog.info(TAG, "WebSocketCastServer: reconnectHandler 重新连接...");
            // The count is raised before the limit test, so attempts 1 to 4 are scheduled and the
            // fifth call broadcasts the out-of-retries intent instead. For example, after a drop,
            // attempts 1 and 2 use the current address, while attempts 3 and 4 switch to
            // socketIpList[1] when the list has two or more entries.
            reconnectCount++;
            if (reconnectCount > maxReconnectCount) {
                DebugLog.info(TAG, "WebSocketCastServer: reconnectHandler 重新尝试连接超过最大次数...");
                Intent intent = SocketIntentFactory.connectOutTimesIntent();
                sendBroadcast(intent);
            } else {
                if (reconnectCount > 2 && socketIpList.length >= 2) {
                    currentIp = socketIpList[1];
                    socketUri = currentIp;
                }
                // The flag makes onLogin resend the pending login message. The new client is built
                // now but only started by reconnectRunnable after a 5000 ms delay.
                resendLoginOnConnect = true;
                createClient();
                mainHandler.postDelayed(reconnectRunnable, 5000);
                DebugLog.info(TAG, "WebSocketCastServer: 执行重新连接");
            }

        } else {
            DebugLog.info(TAG, "WebSocketCastServer: reconnectHandler 放弃重新连接");
        }
    }

    /**
     * 发送消息到服务端
     */
    public void sendMessage(String msg) {
        try {
            if (client != null) {
                // With a null client nothing is sent, yet the message is still logged. Sending
                // before the connection is open raises NotYetConnectedException, which is only
                // printed.
                client.send(msg);
            }
            DebugLog.info(TAG, "WebSocketCastServer: 发送的消息内容是：" + msg);
        } catch (NotYetConnectedException e) {
            e.printStackTrace();
        }
    }

    private LoginReq buildLoginReq() {
        Terminal terminal = new Terminal();
        terminal.setClient_type(1);
        terminal.setAppName("正保移动直播");
        terminal.setAppVersion("1.1.0");
        // The device ID is the current time in milliseconds, so each login reports a different
        // one.
        terminal.setDeviceID(Clock.currentTimeMillis() + "");
        terminal.setDomain("chinatet");
        terminal.setOS("android pad");
        terminal.setOS_version("5.0.1");
        terminal.setPlatform("android");
        LoginReq loginReq = new LoginReq();
        loginReq.setAppid(appId);
        loginReq.setRoomid(roomId);
        loginReq.setUsername(PageExtra.getUserName());
        loginReq.setNickname(AppPreferences.getInstance().getFullName(PageExtra.getUid()));
        // The role code is "20" for a teacher and "10" otherwise.
        loginReq.setRole(PageExtra.isTeacher() ? "20" : "10");
        loginReq.setTerminal(terminal);
        // The timestamp is the server time saved by ActionStateSender.fetchSocketKey under the
        // prepare ID plus "websocket_key". Long.parseLong throws NumberFormatException when that
        // value is null, empty or not a decimal number.
        long timeStamp = Long.parseLong(AppPreferences.getInstance().getRawString(PageExtra.getCurrentLessonPrepareID() + "websocket_key"));
        //这里传递服务器的时间戳  而不是手机的时间戳
        loginReq.setTime(timeStamp);
        if (TextUtils.isEmpty(socketKey)) {
            socketKey = AppPreferences.getInstance().getRawString(PageExtra.getCurrentLessonPrepareID() + "websocket_key_value");
        }
        loginReq.setKey(socketKey);
        return loginReq;

    }

    //接收主线程中发送过来的消息，并处理
    public class WebSocketBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.app.websocketReceive")) {
                Bundle bundle = intent.getBundleExtra("websocketReceive");
                if (bundle != null) {
                    String receiveType = bundle.getString("receiveType");
                    DebugLog.verbose("WebSocketCastServer", receiveType);
                    // connectCMD rebuilds the client against the URI carried in the bundle and
                    // re-enables retries.
                    if (receiveType.equals("connectCMD")) {//执行连接
                        String uri = bundle.getString("socketUri");
                        DebugLog.info(TAG, "WebSocketCastServer: 长连接执行连接前...。uri：" + uri);
                        connect(uri);
                        DebugLog.info(TAG, "WebSocketCastServer: 长连接执行连接...。uri：" + uri);
                    } else if (receiveType.equals("sendMSGCMD")) {//执行发送消息
                        String messageContent = bundle.getString("messageContent");
                        sendMessage(messageContent);
                        // Any sent message containing "login_act|:|" is kept so it can be repeated
                        // after a reconnect; the latest such message replaces any earlier one.
                        if (messageContent.indexOf("login_act|:|") != -1) {
                            pendingLoginMsg = messageContent;
                        }
                    } else if (receiveType.equals("kicksign")) {

                        // Retries are disabled and any scheduled one cancelled before closing, so
                        // the close callback does not reconnect.
                        reconnectEnabled = false;
                        mainHandler.removeCallbacks(reconnectRunnable);
                        //保证client不为null
                        if (client != null) {
                            client.close();
                        }
                        // When the question screen is on top, only a log entry is written.
                        // Otherwise a dialog is shown and the close screen is started in a new
                        // task, which a start from a service context requires.
                        if (CommonUtils.isDoQuestionActivityTop(getApplicationContext())) {
                            AppLog.logDebug("长连接断开连接 阻止退出1");
                        } else {
                            ConfirmDialog.show(context, "长连接断开连接，请退出到主界面，重新进入课堂", 1);
                            final Intent mIntent = new Intent(context, SocketCloseAct.class);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mIntent);
                        }

                    } else if (receiveType.equals("socket_connect_outTimes")) {
                        // Handled like a kick, except the connection is left as it is. This intent
                        // comes from reconnect() after the last attempt or from a failed key
                        // fetch.
                        if (CommonUtils.isDoQuestionActivityTop(getApplicationContext())) {

                            AppLog.logDebug("长连接断开连接 阻止退出2");
                        } else {
                            ConfirmDialog.show(context, "长连接断开连接，请退出到主界面，重新进入课堂", 1);
                            final Intent mIntent = new Intent(context, SocketCloseAct.class);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mIntent);
                        }
                    }
                }
            }
        }
    }


}
