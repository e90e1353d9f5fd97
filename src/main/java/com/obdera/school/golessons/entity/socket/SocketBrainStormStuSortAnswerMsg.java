/*
 * Delegates to SocketMsgs.parse with the tag "tnfb_sort" and the activity id, passing its result
 * back unchanged.
 */
package com.obdera.school.golessons.entity.socket;

/** Socket message "tnfb_sort" for one activity. */
public class SocketBrainStormStuSortAnswerMsg {
    public static SocketBrainStormStuSortAnswerMsg checkMsgTypeIsThis(String content, String actionId) {
        return SocketMsgs.parse(content, "tnfb_sort", actionId, SocketBrainStormStuSortAnswerMsg.class);
    }
}
