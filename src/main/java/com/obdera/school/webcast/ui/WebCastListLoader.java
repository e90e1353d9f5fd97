/*
 * Sends one request for the live-broadcast list and turns the reply into exactly one call on a
 * LoadCallback. The request carries the user, school, role and app details, plus a pkey digest
 * built from those values, a key, the login token and the current formatted date. Each response
 * path calls exactly one callback method. An empty body, an unparsable body, a null parse result
 * or a code other than "1" all end in onLoadError. The isAll flag decides whether a date filter is
 * sent, and it is handed back unchanged with the loaded list.
 */
package com.obdera.school.webcast.ui;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.webcast.bean.WebCastListBean;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WebCastListLoader {

    public void queryWebCastList(final LoadCallback callback, final String date, final boolean isAll) {
        String url = ApiPaths.liveList;
        // Read once, so the digest and the "time" parameter always carry the same string.
        String curDate = DateUtils.formatDate(new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("ltime", ApiClient.getInstance().getLoginTime());
        params.put("platformSource", ApiClient.platformSourceCode);
        params.put("userID", PageExtra.getUid());
        params.put("version", ApiClient.appVersion);
        // With isAll set, the date argument is ignored and no date filter is sent.
        if (!isAll) {
            params.put("date", date);
        }
        if (PageExtra.isTeacher()) {
            params.put("role", "1");
        } else {
            params.put("role", "0");  // 0代表学生身份用户
        }
        params.put("schoolID", PageExtra.getSchoolId());
        // The digest input is a plain concatenation in this fixed order, so reordering the terms
        // or changing any one of them yields a different pkey.
        String pkey = Md5Utils.md5(PageExtra.getSchoolId() + PageExtra.getUid() + ApiClient.platformSourceCode + ApiClient.appVersion + ApiClient.personalKey + ApiClient.getInstance().getToken() + curDate);
        params.put("pkey", pkey);
        params.put("time", curDate);
        ApiClient.getInstance().requestWithParams(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (TextUtils.isEmpty(content)) {
                    // An empty body gets a fixed local message rather than any text from the
                    // server.
                    callback.onLoadError("未获取到数据");
                } else {
                    try {
                        Gson parser = new Gson();
                        WebCastListBean webCastListBean = parser.fromJson(content, WebCastListBean.class);
                        // Only code "1" counts as success. A null result or a parse exception
                        // reports the same fixed message as an empty body.
                        if (null != webCastListBean) {
                            if ("1".equals(webCastListBean.code)) {
                                callback.onListLoaded(webCastListBean, isAll);
                            } else {
                                // A reply that parses but does not have code "1" shows the
                                // server's own msg text.
                                callback.onLoadError(webCastListBean.msg);
                            }
                        } else {
                            callback.onLoadError("未获取到数据");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onLoadError("未获取到数据");
                    }
                }

            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // Transport failures pass the callback's message through unchanged.
                callback.onLoadError(message);
            }
        });
    }

    /**
     * Each response path in queryWebCastList calls exactly one of these two methods.
     */
    public interface LoadCallback {
        void onListLoaded(WebCastListBean webCastListBean, boolean isAll);

        void onLoadError(String message);
    }
}
