/*
 * Message about a student changing groups: student number, the group left and the group joined,
 * and toGroupNum, all text. checkMsgTypeIsThis passes the tag "fz_changeGroup" and the activity id
 * to SocketMsgs.parse.
 */
package com.obdera.school.golessons.entity.socket;

/** Socket message "fz_changeGroup" for one activity. */
public class SocketGTStuJoinGroupMsg {
    public String studentNo;
    public String fromGroup;
    public String toGroup;
    public String toGroupNum;
    public String getStudentNo() { return studentNo; }
    public String getFromGroup() { return fromGroup; }
    public String getToGroup() { return toGroup; }
    public String getToGroupNum() { return toGroupNum; }
    public static SocketGTStuJoinGroupMsg checkMsgTypeIsThis(String content, String actionId) {
        return SocketMsgs.parse(content, "fz_changeGroup", actionId, SocketGTStuJoinGroupMsg.class);
    }
}
