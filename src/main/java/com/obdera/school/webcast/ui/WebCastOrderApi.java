/*
 * Sends the live-course requests for placing an order, joining a course, loading live details and
 * loading room information, each through the shared ApiClient. Every method builds the same login,
 * platform, version, user and school parameters plus its own fields. It signs them with an MD5 key
 * over a method-specific concatenation and sends the same timestamp as "time". Results and
 * failures all go to one WebCastCallback, and each request calls only the methods that fit its
 * outcome.
 */
package com.obdera.school.webcast.ui;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.pay.bean.OrderInfo;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.webcast.bean.LiveDetailBean;
import com.obdera.school.webcast.bean.LiveRoomInfoBean;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单、请求加课
 */

public class WebCastOrderApi {

    public void createLiveOrder(final WebCastCallback callback, String liveCourseStr) {
        String url = ApiPaths.CREATE_LIVE_ORDER;
        String currentDate = DateUtils.formatTime(new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("ltime", ApiClient.getInstance().getLoginTime());
        params.put("platformSource", ApiClient.platformSourceCode);
        params.put("userID", PageExtra.getUid());
        params.put("version", ApiClient.appVersion);
        params.put("liveCourseStr", liveCourseStr);
        params.put("schoolID", PageExtra.getSchoolId());
        // The hash input ends with token, time, personal key. The other three requests end with
        // personal key, token, time, and the two orders hash differently.
        params.put("pkey", Md5Utils.md5(PageExtra.getSchoolId() + PageExtra.getUid()
                + ApiClient.platformSourceCode + ApiClient.appVersion
                + ApiClient.getInstance().getToken() + currentDate + ApiClient.personalKey));
        params.put("time", currentDate);

        ApiClient.getInstance().requestWithParams(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                OrderInfo orderInfo = GsonParser.parse(json, OrderInfo.class);
                if (orderInfo == null) {
                    callback.onError("数据获取失败");
                    return;
                }
                // The success code is compared as a number here. The detail request compares it as
                // the string "1".
                if (orderInfo.code == 1) {
                    callback.onOrderCreated(orderInfo);
                } else {
                    // On a non-success code the server's own msg is passed on; only an unparseable
                    // body gets the fixed message.
                    callback.onError(orderInfo.msg);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                callback.onError(errorMsg);
            }
        });
    }


    public void requestCourseJoin(final WebCastCallback callback, String courseCode) {
        String api = ApiPaths.attendLive;
        Map<String, Object> paramsMap = new HashMap<>();
        String currentDate = DateUtils.formatTime(new Date());
        paramsMap.put("ltime", ApiClient.getInstance().getLoginTime());
        paramsMap.put("platformSource", ApiClient.platformSourceCode);
        paramsMap.put("userID", PageExtra.getUid());
        paramsMap.put("version", ApiClient.appVersion);
        paramsMap.put("courseID", courseCode);
        paramsMap.put("schoolID", PageExtra.getSchoolId());
        paramsMap.put("pkey", Md5Utils.md5(PageExtra.getSchoolId() + PageExtra.getUid()
                + ApiClient.platformSourceCode + ApiClient.appVersion
                + ApiClient.personalKey + ApiClient.getInstance().getToken() + currentDate));
        paramsMap.put("time", currentDate);

        ApiClient.getInstance().requestWithParams(api, paramsMap, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // The body is read as a plain JSONObject because only code and msg matter.
                // optString returns an empty string for missing keys, so a body without code
                // counts as failure.
                try {
                    JSONObject jsonbean = new JSONObject(json);
                    String code = jsonbean.optString("code");
                    if ("1".equals(code)) {
                        callback.onSuccess();
                    } else {
                        callback.onError(jsonbean.optString("msg"));
                    }
                } catch (JSONException e) {
                    // Only malformed JSON reaches here; a network failure arrives through
                    // onFailure.
                    e.printStackTrace();
                    callback.onError("数据获取失败");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                callback.onError(errorMsg);
            }
        });
    }


    public void getLiveDetail(final WebCastCallback callback, String courseCode, String liveRankID) {
        String api = ApiPaths.liveDetail;
        Map<String, Object> paramsMap = new HashMap<>();
        String currentDate = DateUtils.formatTime(new Date());
        paramsMap.put("ltime", ApiClient.getInstance().getLoginTime());
        paramsMap.put("platformSource", ApiClient.platformSourceCode);
        paramsMap.put("userID", PageExtra.getUid());
        paramsMap.put("version", ApiClient.appVersion);
        paramsMap.put("courseID", courseCode);
        paramsMap.put("liveRankID", liveRankID);
        // Teachers send role "1" and everyone else "0", the same encoding the lesson list uses.
        if (PageExtra.isTeacher())
            paramsMap.put("role", "1");
        else
            paramsMap.put("role", "0");
        paramsMap.put("schoolID", PageExtra.getSchoolId());
        paramsMap.put("pkey", Md5Utils.md5(PageExtra.getSchoolId() + PageExtra.getUid()
                + ApiClient.platformSourceCode + ApiClient.appVersion + ApiClient.personalKey
                + ApiClient.getInstance().getToken() + currentDate));
        paramsMap.put("time", currentDate);

        ApiClient.getInstance().requestWithParams(api, paramsMap, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                LiveDetailBean liveDetailBean = GsonParser.parse(json, LiveDetailBean.class);
                // A null, empty or non-JSON body parses to null and is reported.
                if (liveDetailBean == null) {
                    callback.onError("数据获取失败");
                    return;
                }
                if ("1".equals(liveDetailBean.code)) {
                    callback.onLiveDetail(liveDetailBean);
                } else {
                    callback.onError(liveDetailBean.msg);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                callback.onError(errorMsg);
            }
        });
    }

    public void getLiveRoomInfo(final WebCastCallback callback, String liveCode, String liveNum) {
        String api = ApiPaths.liveRoomInfo;
        Map<String, Object> params = new HashMap<>();
        String currentDate = DateUtils.formatTime(new Date());
        params.put("ltime", ApiClient.getInstance().getLoginTime());
        params.put("platformSource", ApiClient.platformSourceCode);
        params.put("userID", PageExtra.getUid());
        params.put("version", ApiClient.appVersion);
        params.put("courseCode", liveCode);
        params.put("roomNum", liveNum);
        params.put("supportedPlatforms", "cc");
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("userName", PageExtra.getUserName());
        // Only the text before the first dot is sent. For example, "abc.def.ghi" becomes "abc",
        // and a domain with no dot is sent whole.
        params.put("domain", PageExtra.getdomain().split("\\.")[0]);
        params.put("pkey", Md5Utils.md5(PageExtra.getSchoolId() + PageExtra.getUid()
                + ApiClient.platformSourceCode + ApiClient.appVersion + ApiClient.personalKey
                + ApiClient.getInstance().getToken() + currentDate));
        params.put("time", currentDate);

        ApiClient.getInstance().requestWithParams(api, params, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                LiveRoomInfoBean roomInfoBean = GsonParser.parse(json, LiveRoomInfoBean.class);
                if (roomInfoBean == null) {
                    callback.onError("房间信息获取失败");
                    return;
                }
                // Any non-success code gets the fixed room-info message, and the server's msg is
                // not passed on.
                if (roomInfoBean.code == 1) {
                    callback.onRoomInfo(roomInfoBean);
                } else {
                    callback.onError("房间信息获取失败");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                callback.onError(errorMsg);
            }
        });
    }

    /**
     * Implementers must provide all five methods even though each request calls only its success
     * method and onError.
     */
    public interface WebCastCallback {

        void onOrderCreated(OrderInfo orderInfo);

        void onLiveDetail(LiveDetailBean liveDetail);

        void onRoomInfo(LiveRoomInfoBean roomInfo);

        /**
         * 消息错误
         *
         * @param msg
         */
        void onError(String msg);

        void onSuccess();
    }
}
