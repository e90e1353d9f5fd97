// Stand-in for the classroom websocket client (com.cdeledu.websocketclient), handing on to org.java_websocket; written from its callers.
package com.cdeledu.websocketclient.util;

public class Clock {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
