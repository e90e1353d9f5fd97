/*
 * Reply to an action status change: code, message, and a body that carries the start time and a
 * target group, both as text. The nested body type is reused by GsonGTMoveStuToOtherGroup.
 */
package com.obdera.school.golessons.entity.gson;

public class GsonActionStatusChange {
    public String code;
    public String msg;
    public MessageBodyEntity messageBody;
    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public MessageBodyEntity getMessageBody() { return messageBody; }
    public static class MessageBodyEntity {
        public StartActivityEntity startActivity;
        public String toGroup;
        public StartActivityEntity getStartActivity() { return startActivity; }
        public String getToGroup() { return toGroup; }
    }
    public static class StartActivityEntity {
        public String currentTime;
        public String getCurrentTime() { return currentTime; }
    }
}
