/*
 * Pulls the JSESSIONID value out of a Set-Cookie header, stores it in app preferences under
 * "cookie", and later adds it back as a Cookie header on outgoing requests. saveCookie must have
 * run on some response before attachCookie has anything to send.
 */
package com.obdera.school.phone.request2;

import android.util.Log;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.phone.session.AppPreferences;

import java.util.Map;

/**
 * 功能描述: 管理操作 cookie 的功能  <br>
 */
public class CookieHelper {

    /**
     * The header is split on ';' and then on '=', and the first pair whose name is exactly
     * JSESSIONID wins. For example, "JSESSIONID=abc; Path=/" yields "abc". Names are not trimmed,
     * so a pair after "; " has a leading space and does not match. A value that contains '=' is
     * skipped. If no pair matches, the result is an empty string.
     */
    public static String parseSessionCookie(String cookie) {
        String contentVal = cookie;
        StringBuilder jSessionID = new StringBuilder();
        String[] params = contentVal.split(";");
        for (int i = 0; i < params.length; i++) {
            String[] param = params[i].split("=");
            if (param.length == 2 && param[0].equals("JSESSIONID")) {
                jSessionID.append(param[1]);
                break;
            }
        }
        return jSessionID.toString();
    }

    public static void saveCookie(Map<String, String> headers){
        try {
            // A missing header gives null, and split then throws. The catch leaves the stored
            // value untouched. A header with no JSESSIONID stores an empty string over the old
            // value.
            String sessionId = parseSessionCookie(headers.get("Set-Cookie"));
            Log.d("SupportCookieRequest", "parseNetworkResponse: cookie saved");
            AppPreferences.getInstance().saveRawString("cookie", sessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Map<String,String> attachCookie(Map<String,String> headers){
        String cookie = AppPreferences.getInstance().getRawString("cookie");
        if(StringUtil.isNotNull(cookie)){
            headers.put("Cookie","JSESSIONID="+ cookie);
        }
        return headers;
    }
}
