/*
 * Fetches one notice by id from the teacher or student notice endpoint and returns the raw body
 * through NoticeCallback.
 */
package com.obdera.school.ts.activity;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NoticeRequest {

    /**
     * @param noticeId 消息id 用于查询
     * @param callback response 的回调
     */
    public void loadNotice (String noticeId, final NoticeCallback callback) {
        // The URL is chosen by role just as in CwareListRequest, but only notice_id, pkey and time
        // are sent, with no schoolID.
        String url = "";
        if (PageExtra.isTeacher()) {
            url = ApiPaths.teacherNoticeList;
        } else {
            url = ApiPaths.notice;
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("notice_id", noticeId);

        String pkey = "";
        String time = DateUtils.formatDate(new Date());
        // pkey order is uid, platform code, app version, time, personalKey, token, then MD5; a
        // null uid adds the text null.
        pkey = PageExtra.getUid();
        pkey += ApiClient.platformSourceCode;
        pkey += ApiClient.appVersion;
        pkey += time;
        pkey += ApiClient.personalKey;
        pkey += ApiClient.getInstance().getToken();
        pkey = Md5Utils.md5(pkey);
        param.put("pkey", pkey);
        param.put("time", time);

        // Failure calls onResult(null, body) and success calls onResult(body, null), so callers
        // check which argument is set.
        ApiClient.getInstance().requestWithParams(url, param, new ResponseCallback() {
            @Override public void onFailure(String response) {
                super.onFailure(response);
                callback.onResult(null, response);
            }

            @Override public void onSuccess(String response) {
                super.onSuccess(response);
                callback.onResult(response, null);
            }
        });
    }

    public interface NoticeCallback {
        /**
         * @param responseSuccess 成功返回的接口
         * @param responseFailure 失败返回的接口
         */
        void onResult (String responseSuccess, String responseFailure);
    }

}
