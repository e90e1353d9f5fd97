/*
 * Parses content into this type only when its type is "dc_submit" and, unless actionId is null,
 * its detailID matches; otherwise null.
 */
package com.obdera.school.golessons.entity.socket;

/** Socket message "dc_submit" for one activity. */
public class SocketVoteAskStuSubmitAnswerMsg {
    public static SocketVoteAskStuSubmitAnswerMsg checkMsgTypeIsThis(String content, String actionId) {
        return SocketMsgs.parse(content, "dc_submit", actionId, SocketVoteAskStuSubmitAnswerMsg.class);
    }
}
