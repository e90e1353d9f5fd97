/*
 * Delegates to SocketMsgs.parse with the tag "tnfb_stick" and the activity id, passing its result
 * back unchanged.
 */
package com.obdera.school.golessons.entity.socket;

/** Socket message "tnfb_stick" for one activity. */
public class SocketBrainStormStickStuAnswerMsg {
    public static SocketBrainStormStickStuAnswerMsg checkMsgTypeIsThis(String content, String actionId) {
        return SocketMsgs.parse(content, "tnfb_stick", actionId, SocketBrainStormStickStuAnswerMsg.class);
    }
}
