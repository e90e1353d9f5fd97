/*
 * Reports the signed-in user's study progress to the course service in one GET request. The URL
 * comes from two config keys, and the parameters carry the user id, a signature, the current time,
 * a JSON of study data and a random value. `upload` reads the unsynced history for the current
 * user and passes it on with `nextProcess` false. The Volley response listener then marks history
 * as synced when the reply code is "1", or asks for a new token when it is "101".
 */
package com.obdera.school.course.player.service;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.course.model.CwareKey;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.request2.TokenManager;
import com.obdera.school.phone.session.AppPreferences;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayPositionUploader {
    private Handler handler;
    private Properties properties;

    public PlayPositionUploader(Context context, Handler handler) {
        this.handler = handler;
        this.properties = BaseConfig.getInstance().getConfig();
    }

    /**
     * `onNet` is sent unchanged as the "version" parameter; the result arrives later on the Volley
     * callbacks, not as a return value.
     */
    public void upload(String onNet) {
        uploadBatch(HistorySyncHelper.getUnsyncedHistory(PageExtra.getUid()), false, onNet);
    }

    /**
     * 上传每个视频的进度
     */
    private void uploadBatch(final List<CwareKey> histories, final boolean nextProcess, final String onNet) {
        String url = properties.getProperty("courseapi")
                + properties.getProperty("COURSE_POSITION_INTERFACE");
        final String tag = "SYNC";
        Map<String, String> params = new HashMap<String, String>();
        // The formatted time goes into the signature and is also sent as "time", so the same
        // string must be used for both.
        String time = DateUtils.format(new Date());
        String json = StudyActionDao.buildStudyDateJson(PageExtra.getUid());
        // The signature input is uid + "1" + time + the PERSONAL_KEY3 config value + token; the
        // "1" is the same value sent as platformSource.
        String md5 = PageExtra.getUid() + "1" + time
                + properties.getProperty("PERSONAL_KEY3") + PageExtra.getToken();
        String pkey = Md5Utils.getMD5(md5);
        params.put("userID", PageExtra.getUid());
        params.put("pkey", pkey);
        params.put("time", time);
        params.put("videoJsonList", json);
        params.put("version", onNet);
        params.put("platformSource", "1");
        params.put("ltime", AppPreferences.getInstance().getLongTime());
        // A fresh random long makes each request URL differ from the one before it.
        params.put("random", String.valueOf(new Random().nextLong()));

        DebugLog.debug(tag, "save next begine time batch\n\tapi:" + StringUtil.buildUrl(url, params));
        // The same base URL and params are joined again, so the URL sent matches the one just
        // logged.
        final String apiUrl = StringUtil.buildUrl(properties.getProperty("courseapi")
                + properties.getProperty("COURSE_POSITION_INTERFACE"), params);
        StringRequest request = new StringRequest(
                apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugLog.debug(tag, "save next begine time batch\n");
                // An empty or null reply is ignored, so nothing is marked synced.
                if (StringUtil.isNotEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // `getString` throws JSONException when "code" is missing, which lands in
                        // the catch below and skips both branches.
                        String code = obj.getString("code");
                        if ("1".equals(code)) {
                            HistorySyncHelper.markHistorySynced();
                            if (nextProcess) {
                            }
                        } else if (code.equalsIgnoreCase("101")) {
                            // Code "101" only starts a token refresh; this upload is not retried
                            // here.
                            TokenManager.getInstance().requestToken();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.error(tag, "上传听课记录失败" + error.toString());
                if (nextProcess) {
                }
            }
        });

        // The "SYNC" tag lets queued requests be found or cancelled as a group through the
        // application's request queue.
        BaseApplication.getInstance().addToRequestQueue(request, tag);
    }

}
