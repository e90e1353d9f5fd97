package com.obdera.school.golessons.entity.socket;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Reads a classroom socket message: {"type":..,"detailID":..,...}. Gives null when the message is
 * of another type or for another activity.
 */
class SocketMsgs {

    static <T> T parse(String content, String type, String actionId, Class<T> cls) {
        try {
            JSONObject json = new JSONObject(content);
            if (!type.equals(json.optString("type")) || (actionId != null && !actionId.equals(json.optString("detailID")))) {
                return null;
            }
            return new Gson().fromJson(content, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
