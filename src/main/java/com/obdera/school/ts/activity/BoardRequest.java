/*
 * Builds signed requests to three board endpoints and returns the results through BoardCallback.
 * Each method formats the current time and joins fixed fields with a key (and, in two methods, the
 * login token). It MD5-hashes that string into pkey and sends the same time string as the time
 * field. loadFaq and loadDailyTask pass the raw success and failure bodies straight through.
 * requestLongtime parses the reply itself and reports through onLongtime, handing back its paper,
 * isTest and errorInfo arguments unchanged. ApiClient answers asynchronously, so every result
 * arrives on the callback rather than as a return value.
 */
package com.obdera.school.ts.activity;

import android.util.ArrayMap;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BoardRequest {

    /**
     * Sends the board and FAQ ids with the school, user, version and platform fields. The pkey
     * order is uid, platform code, app version, time, personalKey, token. For uid u1, code p,
     * version v, time T, key K and token X the hashed text is u1pvTKX, so the time string in pkey
     * must be the one sent in the time field.
     */
    public void loadFaq (String boardId, String faqId, final BoardCallback callback) {
        String url = ApiPaths.pendFaqInfo;
        String time = DateUtils.formatDate(new Date());
        Map<String, String> param = new ArrayMap<String, String>();
        param.put("boardID", boardId);
        param.put("faqID", faqId);
        param.put("schoolID", PageExtra.getSchoolId());
        // ltime carries the login token, which is also the last part appended to pkey.
        param.put("ltime", ApiClient.getInstance().getToken());
        param.put("version", ApiClient.appVersion);
        param.put("userID", PageExtra.getUid());
        param.put("platformSource", ApiClient.platformSourceCode);
        String pkey = PageExtra.getUid() + ApiClient.platformSourceCode + ApiClient.appVersion
                + time + ApiClient.personalKey + ApiClient.getInstance().getToken();
        pkey = Md5Utils.md5(pkey);
        param.put("pkey", pkey);
        param.put("time", time);
        ApiClient.getInstance().requestWithParams(url, param, new ResponseCallback() {
            @Override public void onSuccess(String response) {
                super.onSuccess(response);
                callback.onSuccess(response);
            }

            @Override public void onFailure(String response) {
                super.onFailure(response);
                callback.onFailure(response);
            }
        });
    }

    /**
     * Teachers send role 1. Other users send role 0 plus isStuScanTask, which teacher requests
     * leave out. pkey uses the same field order as loadFaq.
     */
    public void loadDailyTask (String ID, String isStuScanTask, final BoardCallback callback) {
        String url = ApiPaths.pendDailyTaskInfo;
        String time = DateUtils.formatDate(new Date());
        Map<String, String> param = new ArrayMap<String, String>();
        if (PageExtra.isTeacher()) {
            param.put("role", "1");
        } else {
            param.put("role", "0");
            param.put("isStuScanTask", isStuScanTask);
        }
        param.put("dailyTaskID", ID);
        param.put("schoolID", PageExtra.getSchoolId());
        param.put("ltime", ApiClient.getInstance().getToken());
        param.put("time", time);
        param.put("version", ApiClient.appVersion);
        param.put("userID", PageExtra.getUid());
        param.put("platformSource", ApiClient.platformSourceCode);
        String pkey = PageExtra.getUid() + ApiClient.platformSourceCode + ApiClient.appVersion
                + time + ApiClient.personalKey + ApiClient.getInstance().getToken();
        pkey = Md5Utils.md5(pkey);
        param.put("pkey", pkey);
        ApiClient.getInstance().requestWithParams(url, param, new ResponseCallback() {
            @Override public void onSuccess(String response) {
                super.onSuccess(response);
                callback.onSuccess(response);
            }

            @Override public void onFailure(String response) {
                super.onFailure(response);
                callback.onFailure(response);
            }
        });
    }

    /**
     * Fetches a longtime value from the token endpoint. Unlike the other requests, this pkey holds
     * no user id or token: it is the platform code, app version, time and the SSO_PRIVATE_KEY
     * config property, in that order. paper, isTest and errorInfo are not sent; the anonymous
     * callback holds them and passes them back to onLongtime.
     */
    public void requestLongtime (final Paper paper, final boolean isTest, final String errorInfo,
            final BoardCallback callback) {
        Date date = new Date();
        String time = DateUtils.formatDate(date);
        // 传递参数
        String pkey = ApiClient.platformSourceCode;
        pkey += ApiClient.appVersion;
        pkey += time;
        // Properties.getProperty returns null for a missing key, and string concatenation then
        // appends the text null.
        pkey += BaseConfig.getInstance().getConfig().getProperty("SSO_PRIVATE_KEY");
        pkey = Md5Utils.md5(pkey);
        Map<String, Object> paramsPost = new HashMap<String, Object>();
        paramsPost.put("pkey", pkey);
        paramsPost.put("time", time);
        String url = ApiPaths.tokenUrl;
        // A failed request is passed to callback.onFailure.
        ApiClient.getInstance().requestWithParams(url, paramsPost, new ResponseCallback() {

            @Override public void onFailure(String response) {
                super.onFailure(response);
                callback.onFailure(response);
            }

            @Override public void onSuccess(String response) {
                super.onSuccess(response);
                JSONObject jo = null;
                try {
                    jo = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // onLongtime fires only when the body parses and code is 1; a parse error or any
                // other code goes to onFailure. optLong gives 0 when "longtime" is absent.
                if (jo != null && jo.optInt("code") == 1) {
                    long mTimeLongtime = jo.optLong("longtime");
                    callback.onLongtime(mTimeLongtime, paper, isTest, errorInfo);
                } else {
                    // The same fallback text is used when parsing failed and when the reply has no
                    // msg field.
                    callback.onFailure(jo != null ? jo.optString("msg", "请求服务器失败") : "请求服务器失败");
                }

            }
        });
    }

    // 请求服务器数据返回的接口
    public interface BoardCallback {
        /**
         * Called only by requestLongtime, after a reply whose code is 1.
         */
        void onLongtime (long longtime, Paper paper, boolean isTest, String errorInfo);

        /**
         * @param response 成功返回的接口
         */
        void onSuccess (String response);

        /**
         * loadFaq, loadDailyTask and requestLongtime's transport failures pass the raw failure
         * body here. requestLongtime's parsed non-1 replies pass msg or the fallback text.
         */
        void onFailure(String response);
    }

}
