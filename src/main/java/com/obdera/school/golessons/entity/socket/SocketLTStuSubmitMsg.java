/*
 * Parses content into this type only when its type is "stc_submit" and its detailID matches
 * actionId; otherwise gives null.
 */
package com.obdera.school.golessons.entity.socket;

/** Socket message "stc_submit" for one activity. */
public class SocketLTStuSubmitMsg {
    public static SocketLTStuSubmitMsg checkMsgTypeIsThis(String content, String actionId) {
        return SocketMsgs.parse(content, "stc_submit", actionId, SocketLTStuSubmitMsg.class);
    }
}
