/*
 * Delegates to SocketMsgs.parse with the tag "tnfb_praise" and the activity id, passing its result
 * back unchanged.
 */
package com.obdera.school.golessons.entity.socket;

/** Socket message "tnfb_praise" for one activity. */
public class SocketBrainStormPraiseStuAnswerMsg {
    public static SocketBrainStormPraiseStuAnswerMsg checkMsgTypeIsThis(String content, String actionId) {
        return SocketMsgs.parse(content, "tnfb_praise", actionId, SocketBrainStormPraiseStuAnswerMsg.class);
    }
}
