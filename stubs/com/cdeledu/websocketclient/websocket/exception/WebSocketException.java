// Stand-in for the classroom websocket client (com.cdeledu.websocketclient), handing on to org.java_websocket; written from its callers.
package com.cdeledu.websocketclient.websocket.exception;

public class WebSocketException extends Exception {
    public WebSocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
