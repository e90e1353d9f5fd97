/*
 * Loads data for the live-replay screens. One request fetches replay playback information; the
 * other fetches a course-ware chapter list that the server returns Base64-encoded inside its JSON.
 * Both build the usual login, platform, user and school parameters, sign them with MD5 over a
 * timestamp that is also sent as "time", and call ApiClient. Results go to a ReplayCallback.
 * Replay errors use onRequestError and chapter errors use onMessageError, so a screen can tell the
 * two requests apart.
 */
package com.obdera.school.webcast.ui;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.obdera.frame.crypto.Base64Util;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.webcast.bean.LiveReplayInfoBean;
import com.obdera.school.webcast.bean.WebCastChapterBean;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播回放
 */

public class WebCastReplayApi {

    public void getLiveReplayInfo(final ReplayCallback callback, String cwareId, String courseId) {
        String api = ApiPaths.liveReplayInfo;
        Map<String, Object> params = new HashMap<>();
        String currentDate = DateUtils.formatTime(new Date());
        params.put("ltime", ApiClient.getInstance().getLoginTime());
        params.put("platformSource", ApiClient.platformSourceCode);
        params.put("userID", PageExtra.getUid());
        params.put("version", ApiClient.appVersion);
        params.put("courseID", courseId);
        params.put("vID", cwareId);
        params.put("supportedPlatforms", "cc");
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("userName", PageExtra.getUserName());
        // The domain is cut at its first dot, for example "abc.def.ghi" becomes "abc".
        params.put("domain", PageExtra.getdomain().split("\\.")[0]);
        params.put("pkey", Md5Utils.md5(PageExtra.getSchoolId() + PageExtra.getUid()
                + ApiClient.platformSourceCode + ApiClient.appVersion + ApiClient.personalKey
                + ApiClient.getInstance().getToken() + currentDate));
        params.put("time", currentDate);

        ApiClient.getInstance().requestWithParams(api, params, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    LiveReplayInfoBean liveReplay = new Gson().fromJson(json, LiveReplayInfoBean.class);
                    // An empty body makes Gson return null, and the field access then throws. The
                    // broad catch below turns that and any parse error into onRequestError.
                    if (liveReplay.code == 1)
                        callback.onReplayInfo(liveReplay);
                    else
                        callback.onRequestError(liveReplay.msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onRequestError("数据出错了");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                callback.onRequestError(errorMsg);
            }
        });
    }

    public void getChapterInfo(final ReplayCallback callback, String cwareId) {
        String api = ApiPaths.userBackWareList;
        String currentDate = DateUtils.formatTime(new Date());
        Map<String, Object> params = new HashMap<>();

        params.put("ltime", ApiClient.getInstance().getLoginTime());
        params.put("platformSource", ApiClient.platformSourceCode);
        params.put("userID", PageExtra.getUid());
        params.put("version", ApiClient.appVersion);
        params.put("cwareID", cwareId);
        params.put("schoolID", PageExtra.getSchoolId());

        // This signature uses uid, time, personal key and token in that order, unlike the
        // school-first order of the replay request.
        params.put("pkey", Md5Utils.md5(PageExtra.getUid() + currentDate
                + ApiClient.personalKey + ApiClient.getInstance().getToken()));
        params.put("time", currentDate);

        ApiClient.getInstance().requestWithParams(api, params, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject jsonRet = new JSONObject(json);
                    String code = jsonRet.optString("code");
                    String msg = jsonRet.optString("msg");
                    if ("1".equals(code)) {
                        String ret = jsonRet.optString("ret");
                        // On success the chapter data is not plain JSON. The "ret" string is
                        // Base64-decoded first, and the decoded text is what Gson parses.
                        String chapterJson = Base64Util.decode(ret);

                        WebCastChapterBean chapterBean = new Gson().fromJson(chapterJson, WebCastChapterBean.class);
                        // A null result, such as from empty decoded text, is reported with the
                        // server's msg rather than the fixed message.
                        if (chapterBean != null) {
                            callback.onChapterInfo(chapterBean);
                        } else {
                            callback.onMessageError(msg);
                        }
                    } else {
                        callback.onMessageError(msg);
                    }
                } catch (JSONException | JsonParseException e) {
                    e.printStackTrace();
                    callback.onMessageError("数据出错了");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                callback.onMessageError(errorMsg);
            }
        });
    }

    /**
     * Success and error methods are paired per request: onReplayInfo with onRequestError, and
     * onChapterInfo with onMessageError.
     */
    public interface ReplayCallback {

        /**
         * 回放数据
         *
         * @param liveReplay
         */
        void onReplayInfo(LiveReplayInfoBean liveReplay);

        /**
         * 章节数据
         *
         * @param chapterInfo
         */
        void onChapterInfo(WebCastChapterBean chapterInfo);

        /**
         * 回放数据错误消息
         *
         * @param msg
         */
        void onRequestError(String msg);

        /**
         * 错误信息
         *
         * @param msg
         */
        void onMessageError(String msg);
    }
}
