/*
 * Has the same four text fields as SocketGTStuJoinGroupMsg but is parsed under the tag
 * "fz_content_change". The two classes differ only in that tag, so a handler tells them apart by
 * which check matched.
 */
package com.obdera.school.golessons.entity.socket;

/** Socket message "fz_content_change" for one activity. */
public class SocketGTStuSubmitAnswerMsg {
    public String studentNo;
    public String fromGroup;
    public String toGroup;
    public String toGroupNum;
    public String getStudentNo() { return studentNo; }
    public String getFromGroup() { return fromGroup; }
    public String getToGroup() { return toGroup; }
    public String getToGroupNum() { return toGroupNum; }
    public static SocketGTStuSubmitAnswerMsg checkMsgTypeIsThis(String content, String actionId) {
        return SocketMsgs.parse(content, "fz_content_change", actionId, SocketGTStuSubmitAnswerMsg.class);
    }
}
