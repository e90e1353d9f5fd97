// Stand-in for the classroom websocket client (com.cdeledu.websocketclient), handing on to org.java_websocket; written from its callers.
package com.cdeledu.websocketclient.websocket.domain;

/** A message to the room: a command and its text content. */
public class GroupMsg {
    private String cmd;
    private String content;

    public String getCmd() {
        return cmd;
    }

    public String getContent() {
        return content;
    }
}
