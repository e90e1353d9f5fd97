// Stand-in for the classroom websocket client (com.cdeledu.websocketclient), handing on to org.java_websocket; written from its callers.
package com.cdeledu.websocketclient.websocket.domain;

/** The server accepted the login; time is its time stamp. */
public class LoginResp {
    private long time;

    public long getTime() {
        return time;
    }
}
