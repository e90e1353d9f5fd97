// Stand-in for the classroom websocket client (com.cdeledu.websocketclient), handing on to org.java_websocket; written from its callers.
package com.cdeledu.websocketclient.websocket.interfaces;

import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.cdeledu.websocketclient.websocket.domain.LoginResp;
import com.cdeledu.websocketclient.websocket.domain.LogoutNotice;

public interface WebSocketHandler {
    void onConnected();

    void onLogin(LoginResp loginResp);

    void onLogout(LogoutNotice logoutNotice);

    void onMsg(GroupMsg groupMsg);

    void onClose(int code, String reason, boolean byServer);

    void onError(Exception ex, String msg);
}
