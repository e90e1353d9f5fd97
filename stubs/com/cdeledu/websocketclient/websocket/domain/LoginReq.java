// Stand-in for the classroom websocket client (com.cdeledu.websocketclient), handing on to org.java_websocket; written from its callers.
package com.cdeledu.websocketclient.websocket.domain;

/** Joins a classroom room: who, in which role, with the server's time stamp and key. */
public class LoginReq {
    private final String type = "login";
    private String appid, roomid, username, nickname, role, key;
    private long time;
    private Terminal terminal;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTerminal(Terminal terminal) {
        this.terminal = terminal;
    }
}
