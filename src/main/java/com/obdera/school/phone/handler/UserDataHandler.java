/*
 * Parses and caches the user profile response in the same way as GetUserDataHandler, and reads the
 * cached copy back through the Query_UserData handler whenever fresh data is missing. Its own
 * parser differs. Sex "0" maps to 男, the phone number is stored unmasked, and memberid and unionID
 * are not read. A "101" code gets no token request.
 */
package com.obdera.school.phone.handler;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.obdera.frame.handler.HandlerFactory;
import com.obdera.frame.handler.ResponseHandler;
import com.obdera.frame.request.Request;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.entity.UserData;
import com.obdera.school.phone.request.QueryType;
import com.obdera.school.phone.request.RequestType;
import com.obdera.school.phone.util.CacheUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataHandler implements ResponseHandler {

    @Override
    public Object parse(Context context, Request request, String resultString) {
        return loadUserData(context, request, resultString);
    }


    @Override
    public String getRequestName() {
        return RequestType.UserData.name();
    }

    /**
     * Fresh data only for code "1"; any other code, empty input or failure ends in the cache
     * fallback.
     */
    public UserData loadUserData(Context context, Request request, String result) {
        UserData data = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                String code = json.optString("code");
                if ("1".equals(code)) {
                    // 用户数据通过UID来标识
                    String uid = json.optString("uid");
                    if (TextUtils.isEmpty(uid)) {
                        uid = PageExtra.getUid();
                    }
                    if (!TextUtils.isEmpty(uid)) {
                        // Same key format that QueryUserDataHandler reads, so this entry is later
                        // parsed with GetUserDataHandler's rules.
                        CacheUtil.putString(uid + "user_data", result);
                    }
                    data = parseUserData(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                data = null;
            }
        }
        if (data == null) {
            try {
                // A failure in the lookup, the cast or the cache read leaves data null.
                ResponseHandler handler = HandlerFactory.getInstance().getHandler(
                        QueryType.Query_UserData.name());
                data = (UserData) handler.parse(context, request, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Converts HTML markup and entities to plain trimmed text, e.g. "<b>Tom</b> " gives "Tom";
     * falls back to the raw input on an exception.
     */
    public static String stripHtml(String value) {
        try {
            Spanned spanned = Html.fromHtml(value);
            return spanned.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * A missing userdata object makes the first field read throw; loadUserData catches it.
     */
    public static UserData parseUserData(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        JSONObject userdata = json.optJSONObject("userdata");
        UserData objects = new UserData();
        objects.setIconUrl(stripHtml(userdata.optString("iconUrl")));
        objects.setNickName(stripHtml(userdata.optString("nickName")));
        // Here "0" means 男, and every other value, including an empty one, means 女.
        objects.setSex("0".equalsIgnoreCase(stripHtml(userdata.optString("sex")))?"男":"女");
        objects.setAddress(stripHtml(userdata.optString("address")));
        objects.setBirthday(stripHtml(userdata.optString("birthday")));
        objects.setName(stripHtml(userdata.optString("fullName")));
        String phone = stripHtml(userdata.optString("mobilePhone"));
        // All | characters are removed, e.g. "138|1234|5678" becomes "13812345678".
        if (phone.contains("|")) {// 去掉特殊符号
            phone = phone.replace("|", "");
        }
        objects.setPhone(phone);
        objects.setEmail(stripHtml(userdata.optString("email")));
        objects.setProvince(stripHtml(userdata.optString("province")));
        objects.setCity(stripHtml(userdata.optString("city")));
        objects.setSign(stripHtml(userdata.optString("sign")));
        int percent;
        try {
            // Takes the number before %, so "60%" gives 60; an empty or unparsable value gives 0.
            String fullC = userdata.optString("fullC").trim();
            if (!TextUtils.isEmpty(fullC)) {
                if (fullC.contains("%")) {
                    percent = Integer.parseInt(fullC.split("%")[0]);
                } else {
                    percent = Integer.parseInt(fullC);
                }
            } else {
                percent = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            percent = 0;
        }
        objects.setPercent(percent);
        return objects;
    }

}
