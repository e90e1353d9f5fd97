/*
 * Builds the broadcast intents that drive WebSocketServer's receiver. Each has the action
 * "com.app.websocketReceive" and a nested bundle under "websocketReceive", whose "receiveType"
 * selects the branch taken there.
 */
package com.obdera.school.websocket;

import android.content.Intent;
import android.os.Bundle;

/**
 * 长连接intent工厂 拼接 intent 广播
 */
public class SocketIntentFactory {
    /**
     * Only this intent carries a payload: the already wrapped JSON text under "messageContent",
     * which the receiver sends over the connection.
     */
    public static Intent sendMessageIntent(String msg) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("receiveType", "sendMSGCMD");
        bundle.putString("messageContent", msg);
        intent.putExtra("websocketReceive", bundle);
        intent.setAction("com.app.websocketReceive");
        return intent;
    }


    public static Intent kickSignIntent() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("receiveType", "kicksign");
        intent.putExtra("websocketReceive", bundle);
        intent.setAction("com.app.websocketReceive");
        return intent;
    }

    public static Intent connectOutTimesIntent() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("receiveType", "socket_connect_outTimes");
        intent.putExtra("websocketReceive", bundle);
        intent.setAction("com.app.websocketReceive");
        return intent;
    }
}
