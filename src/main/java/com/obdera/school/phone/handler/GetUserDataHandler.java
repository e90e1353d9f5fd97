/*
 * Handles the user profile response. On success it caches the raw JSON under the user's ID and
 * converts the userdata object into a UserData; on any other outcome it falls back to the cached
 * copy. Parsing lives in the static parseUserData, which QueryUserDataHandler also uses to read
 * the cache, so fresh and cached data come out the same way. updateCachedUserField edits one field
 * of that cached JSON so that a later cache read reflects a local change.
 */
package com.obdera.school.phone.handler;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.obdera.frame.handler.HandlerFactory;
import com.obdera.frame.handler.ResponseHandler;
import com.obdera.frame.request.Request;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.entity.UserData;
import com.obdera.school.phone.request.QueryType;
import com.obdera.school.phone.request.RequestType;
import com.obdera.school.phone.request2.TokenManager;
import com.obdera.school.phone.util.CacheUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserDataHandler implements ResponseHandler {

    @Override
    public Object parse(Context context, Request request, String resultString) {
        return loadUserData(context, request, resultString);
    }

    @Override
    public String getRequestName() {
        return RequestType.UserData.name();
    }

    /**
     * Returns fresh data when the response has code "1" and parses; otherwise it returns the
     * cached profile, or null if that also fails.
     */
    public UserData loadUserData(Context context, Request request, String result) {
        UserData data = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                String code = json.optString("code");
                if ("1".equals(code)) {
                    // The uid in the response takes priority and PageExtra's uid is the fallback;
                    // with neither, the data is parsed but not cached.
                    String uid = json.optString("uid");
                    if (TextUtils.isEmpty(uid)) {
                        uid = PageExtra.getUid();
                    }
                    if (!TextUtils.isEmpty(uid)) {
                        // The key format uid + "user_data" must match QueryUserDataHandler and
                        // updateCachedUserField.
                        CacheUtil.putString(uid + "user_data", result);
                    }
                    data = parseUserData(result);
                } else if ("101".equalsIgnoreCase(code)) {
                    //请求token
                    TokenManager.getInstance().requestToken();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Makes sure the cache fallback below runs after any failure in this block.
                data = null;
            }
        }
        if (data == null) {
            try {
                // Looks up the handler registered under Query_UserData, the name
                // QueryUserDataHandler reports, to read the cached profile; a failed lookup or
                // cast is caught and leaves data null.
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
     * Html.fromHtml renders markup and entities as plain text, and trim drops surrounding
     * whitespace, e.g. "<b>Tom</b> " becomes "Tom"; on an exception the input is returned
     * unchanged.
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
     * Throws JSONException for invalid JSON; a response without a userdata object makes the first
     * field read throw, which loadUserData catches.
     */
    public static UserData parseUserData(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        JSONObject userdata = json.optJSONObject("userdata");
        UserData objects = new UserData();
        objects.setIconUrl(stripHtml(userdata.optString("iconUrl")));
        objects.setNickName(stripHtml(userdata.optString("nickName")));
        // Only a sex value of "1" maps to 男; anything else, including an empty value, becomes 女.
        objects.setSex("1".equalsIgnoreCase(stripHtml(userdata.optString("sex"))) ? "男"
                : "女");
        objects.setAddress(stripHtml(userdata.optString("address")));
        objects.setBirthday(stripHtml(userdata.optString("birthday")));
        objects.setName(stripHtml(userdata.optString("fullName")));
        String phone = stripHtml(userdata.optString("mobilePhone"));
        if (phone.contains("|")) {// 去掉特殊符号
            phone = phone.replace("|", "");
        }
        // 11位手机号中间4位不显示
        if (StringUtil.isNotEmpty(phone) && phone.length() == 11) {
            // Example: "13812345678" becomes "138****5678"; numbers of any other length are kept
            // as they are, after the | characters have been removed.
            phone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        }
        objects.setPhone(phone);
        objects.setEmail(stripHtml(userdata.optString("email")));
        objects.setProvince(stripHtml(userdata.optString("province")));
        objects.setCity(stripHtml(userdata.optString("city")));
        objects.setSign(stripHtml(userdata.optString("sign")));
        objects.setMemberid(stripHtml(userdata.optString("memberid")));
        int percent;
        try {
            // fullC may carry a percent sign: "85%" splits to "85" and parses to 85, while "abc"
            // or a bare "%" throws and falls back to 0.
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
        objects.setUnionID(stripHtml(userdata.optString("unionID")));
        return objects;
    }

    /**
     * Does nothing without a uid or a cached profile; otherwise it sets one field inside userdata
     * and stores the JSON back under the same key. putOpt skips a null value, and a missing
     * userdata object throws, which is caught and leaves the cache unchanged.
     */
    public static void updateCachedUserField(String field, String value) {
        String uid = PageExtra.getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String cacheKey = uid + "user_data";
        String cachedString = CacheUtil.getString(cacheKey);
        if (!TextUtils.isEmpty(cachedString)) {
            try {
                JSONObject json = new JSONObject(cachedString);
                json.optJSONObject("userdata").putOpt(field, value);
                CacheUtil.putString(cacheKey, json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
