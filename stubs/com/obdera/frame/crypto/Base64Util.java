// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.crypto;

import android.util.Base64;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The encoded request form: all parameters as one JSON object, Base64-coded into the single
 * paramValue field; answers carry their data the same way.
 */
public class Base64Util {
    public static String decode(String text) {
        return text == null ? null : new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String encode(Map<String, String> params) {
        return Base64.encodeToString(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encodeUrl(String url, Map<String, String> params) {
        try {
            return url + (url.contains("?") ? "&" : "?") + "paramValue=" + URLEncoder.encode(encode(params), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String buildUrl(String url, Map<String, String> params) { return encodeUrl(url, params); }
}
