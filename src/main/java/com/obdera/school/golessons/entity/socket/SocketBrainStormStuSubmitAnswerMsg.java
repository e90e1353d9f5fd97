/*
 * Delegates to SocketMsgs.parse with the tag "tnfb_submit" and the activity id, passing its result
 * back unchanged.
 */
package com.obdera.school.golessons.entity.socket;

/** Socket message "tnfb_submit" for one activity. */
public class SocketBrainStormStuSubmitAnswerMsg {
    public static SocketBrainStormStuSubmitAnswerMsg checkMsgTypeIsThis(String content, String actionId) {
        return SocketMsgs.parse(content, "tnfb_submit", actionId, SocketBrainStormStuSubmitAnswerMsg.class);
    }
}
