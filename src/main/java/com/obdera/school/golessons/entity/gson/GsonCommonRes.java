package com.obdera.school.golessons.entity.gson;

import com.obdera.school.golessons.util.GsonParser;

/** The common reply of classroom calls: code ("1" success), msg, and the message to relay over the socket. */
public class GsonCommonRes {

    private String code;
    private String msg;
    private com.google.gson.JsonElement messageBody; // an object (the state message) or its text

    public static GsonCommonRes fromJson(String json) {
        return GsonParser.parse(json, GsonCommonRes.class);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessageBody() {
        return messageBody == null || messageBody.isJsonNull() ? null : messageBody.isJsonPrimitive() ? messageBody.getAsString() : messageBody.toString();
    }
}
