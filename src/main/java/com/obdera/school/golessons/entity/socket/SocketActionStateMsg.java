package com.obdera.school.golessons.entity.socket;

/** An action's state change (type "activity_state") or a newly added action ("activity_add") sent over the classroom socket. */
public class SocketActionStateMsg {

    private String type;
    private String state;
    private String activityType;
    private String detailID;

    /** The message in content when it is of these types and, if actionId is given, for that action; otherwise null. */
    public static SocketActionStateMsg checkMsgTypeIsThis(String content, String actionId) {
        SocketActionStateMsg msg = SocketMsgs.parse(content, "activity_state", actionId, SocketActionStateMsg.class);
        return msg != null ? msg : SocketMsgs.parse(content, "activity_add", actionId, SocketActionStateMsg.class);
    }

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getDetailID() {
        return detailID;
    }
}
