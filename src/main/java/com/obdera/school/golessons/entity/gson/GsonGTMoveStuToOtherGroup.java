/*
 * Reply to moving a student between groups; its body reuses GsonActionStatusChange's, which
 * carries the start time and target group.
 */
package com.obdera.school.golessons.entity.gson;

public class GsonGTMoveStuToOtherGroup {
    public String code;
    public String msg;
    public GsonActionStatusChange.MessageBodyEntity messageBody;
    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public GsonActionStatusChange.MessageBodyEntity getMessageBody() { return messageBody; }
}
