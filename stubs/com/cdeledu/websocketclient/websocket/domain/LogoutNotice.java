// Stand-in for the classroom websocket client (com.cdeledu.websocketclient), handing on to org.java_websocket; written from its callers.
package com.cdeledu.websocketclient.websocket.domain;

/** The server logged this client out of the room. */
public class LogoutNotice {
}
