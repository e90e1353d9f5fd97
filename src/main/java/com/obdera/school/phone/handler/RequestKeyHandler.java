/*
 * Stores the raw response to a key request in a cache file and turns it into ContentValues holding
 * code, token, longtime and timeout. parse goes through buildRequestValues, which caches first and
 * then parses. parseRequestValues and the two key fields are public static, so a copy read back
 * from the same file can be parsed the same way.
 */
package com.obdera.school.phone.handler;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.handler.ResponseHandler;
import com.obdera.frame.request.Request;
import com.obdera.school.phone.request.RequestType;
import com.obdera.school.phone.util.CacheUtil;

import org.json.JSONObject;

public class RequestKeyHandler implements ResponseHandler {
    /**
     * Cache key paired with the file built from privateKey in saveToFile.
     */
    public static String privateKeyCacheKey = "private_key" + CacheUtil.keySuffix;
    public static String privateKey = "private_key";

    @Override
    public Object parse(Context context, Request request, String resultString) {
        return buildRequestValues(context, request, resultString);
    }


    @Override
    public String getRequestName() {
        return RequestType.REQUEST_KEY.name();
    }


    /**
     * 解析校验码
     *
     * @param context
     * @param request
     * @param resultString
     * @return
     */
    public ContentValues buildRequestValues(Context context, Request request,
                                            String resultString) {
        // Null rather than empty values when the response is empty.
        ContentValues values = null;

        if (!TextUtils.isEmpty(resultString)) {
            CacheUtil.saveToFile(privateKeyCacheKey, CacheUtil.getCacheDir()
                    + CacheUtil.getCacheFileName(privateKey), resultString);
            values = parseRequestValues(resultString);

        }
        return values;
    }

    public static ContentValues parseRequestValues(String result) {
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject data = new JSONObject(result);
                // Token fields are copied only for code "1", while the later put stores code for
                // every parsed response, so {"code":"101"} yields only code=101. Invalid JSON
                // leaves the values empty.
                if ("1".equals(data.optString("code"))) {
                    values.put("code", data.optString("code"));
                    values.put("token", data.optString("token"));
                    values.put("longtime", data.optString("longtime"));
                    values.put("timeout", data.optString("timeout"));
                }
                values.put("code", data.optString("code"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values;
    }
}
