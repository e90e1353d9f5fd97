/*
 * Fetches the current privacy-policy version number with a Volley string request and stores it in
 * AppPreferences as the old version, the new version, or both. The request URL is the
 * PRIVACY_POLICY_VERSION entry of the BaseConfig properties, which are loaded once and cached in a
 * static field. The request is handed to BaseApplication's addToRequestQueue. The preference write
 * therefore happens later, in the response callback, not before syncPrivacyPolicyVersion returns.
 */
package com.obdera.school.permison.util;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugLog;
import com.obdera.school.phone.session.AppPreferences;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 请求并保存隐私政策版本号
 */
public class PrivacyPolicyVersionLoader {
    /**
     * Filled on first use by getPolicyVersion and never reloaded afterwards.
     */
    private static Properties properties;

    private static String getPolicyVersion() {
        if (null == properties) {
            properties = BaseConfig.getInstance().getConfig();
        }

        return properties.getProperty("PRIVACY_POLICY_VERSION");
    }

    /**
     * type picks what to write: "old", "new" or "all" (both). Any other value, null included,
     * makes a successful response write nothing.
     */
    public static void syncPrivacyPolicyVersion(Context context, final String type) {
        final String url = getPolicyVersion();
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugLog.debug("request", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a response whose code is "1" is stored. For example,
                    // {"code":"1","versionNo":"3"} saves "3". A missing code or versionNo throws
                    // JSONException, which is caught and logged.
                    if (jsonObject.getString("code").equals("1")) {
                        String versionNo = jsonObject.getString("versionNo");
                        if ("old".equals(type)) {
                            AppPreferences.getInstance().setPrivacyPolicyOldVer(versionNo);
                        } else if ("new".equals(type)) {
                            AppPreferences.getInstance().setPrivacyPolicyNewVer(versionNo);
                        } else if ("all".equals(type)) {
                            AppPreferences.getInstance().setPrivacyPolicyOldVer(versionNo);
                            AppPreferences.getInstance().setPrivacyPolicyNewVer(versionNo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors are only logged, and the stored versions keep their previous values.
                DebugLog.error("tag", volleyError.toString());
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request);
    }
}
