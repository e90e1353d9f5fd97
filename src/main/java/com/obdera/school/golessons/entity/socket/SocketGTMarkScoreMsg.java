package com.obdera.school.golessons.entity.socket;

/** Socket message "fz_score" for one activity. */
public class SocketGTMarkScoreMsg {
    public static SocketGTMarkScoreMsg checkMsgTypeIsThis(String content, String actionId) {
        return SocketMsgs.parse(content, "fz_score", actionId, SocketGTMarkScoreMsg.class);
    }
}
