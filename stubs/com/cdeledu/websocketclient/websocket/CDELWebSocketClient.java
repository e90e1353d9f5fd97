// Stand-in for the classroom websocket client (com.cdeledu.websocketclient), handing on to org.java_websocket; written from its callers.
package com.cdeledu.websocketclient.websocket;

import android.os.Handler;
import android.os.Looper;

import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.cdeledu.websocketclient.websocket.domain.LoginReq;
import com.cdeledu.websocketclient.websocket.domain.LoginResp;
import com.cdeledu.websocketclient.websocket.domain.LogoutNotice;
import com.cdeledu.websocketclient.websocket.exception.WebSocketException;
import com.cdeledu.websocketclient.websocket.interfaces.WebSocketHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.channels.NotYetConnectedException;

/**
 * A classroom connection. Frames are JSON objects with a "type": the client sends the login
 * request as {"type":"login", appid, roomid, username, nickname, role, key, time, terminal} and
 * other messages as given; the server answers {"type":"login","time":...}, {"type":"logout"} or
 * {"type":"msg","cmd":...,"content":...}. Handler calls come on the main thread.
 */
public class CDELWebSocketClient {
    private final URI uri;
    private final WebSocketHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private WebSocketClient socket;

    public CDELWebSocketClient(URI uri, WebSocketHandler handler) {
        this.uri = uri;
        this.handler = handler;
    }

    /** Connects; a client that was closed connects anew. */
    public synchronized void start() {
        if (socket != null && socket.isOpen()) return;
        socket = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onConnected();
                    }
                });
            }

            @Override
            public void onMessage(final String message) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(message);
                    }
                });
            }

            @Override
            public void onClose(final int code, final String reason, final boolean remote) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onClose(code, reason, remote);
                    }
                });
            }

            @Override
            public void onError(final Exception ex) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onError(ex, String.valueOf(ex.getMessage()));
                    }
                });
            }
        };
        socket.connect();
    }

    private void post(Runnable r) {
        main.post(r);
    }

    private void dispatch(String message) {
        JsonObject frame;
        try {
            frame = JsonParser.parseString(message).getAsJsonObject();
        } catch (RuntimeException e) {
            handler.onError(e, message);
            return;
        }
        String type = frame.has("type") ? frame.get("type").getAsString() : "msg";
        if ("login".equals(type)) handler.onLogin(gson.fromJson(frame, LoginResp.class));
        else if ("logout".equals(type)) handler.onLogout(new LogoutNotice());
        else handler.onMsg(gson.fromJson(frame, GroupMsg.class));
    }

    public void login(LoginReq req) throws WebSocketException {
        try {
            socket.send(gson.toJson(req));
        } catch (RuntimeException e) {
            throw new WebSocketException("login not sent", e);
        }
    }

    /** Sends text; throws NotYetConnectedException before the connection is open. */
    public void send(String text) {
        try {
            if (socket == null) throw new WebsocketNotConnectedException();
            socket.send(text);
        } catch (WebsocketNotConnectedException e) {
            throw new NotYetConnectedException();
        }
    }

    public synchronized void close() {
        if (socket != null) socket.close();
    }
}
