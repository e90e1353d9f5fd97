/*
 * Fetches the teaching detail of a courseware item with a signed request and returns the raw body
 * through CwareDetailCallback.
 */
package com.obdera.school.ts.activity;

import android.util.ArrayMap;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.phone.entity.PageExtra;

import java.util.Date;
import java.util.Map;

public class CwareDetailRequest {

    /**
     * @param courseID 课程id
     * @param cwId 接口字段
     * @param callback response 的回调
     */
    public void loadCwareDetail (String courseID, String cwId, String cwareId, final CwareDetailCallback callback) {
        // Sends courseID, cwID, cwareID and schoolID. Success calls onResult(body, null) and
        // failure calls onResult(null, body).
        String url = ApiPaths.courseTeachInfo;
        Map<String, String> param = new ArrayMap<String, String>();
        param.put("courseID", courseID);
        param.put("cwID", cwId);
        param.put("cwareID", cwareId);
        param.put("schoolID", PageExtra.getSchoolId());

        // Here the token comes before the time: uid, platform code, app version, personalKey,
        // token, time. For uid u1, code p, version v, key K, token X and time T the hashed text is
        // u1pvKXT, unlike the time-before-key order of the other requests.
        String pkey = "";
        String time = DateUtils.formatDate(new Date());
        pkey = PageExtra.getUid();
        pkey += ApiClient.platformSourceCode;
        pkey += ApiClient.appVersion;
        pkey += ApiClient.personalKey;
        pkey += ApiClient.getInstance().getToken();
        pkey += time;
        pkey = Md5Utils.md5(pkey);
        param.put("pkey", pkey);
        param.put("time", time);
        ApiClient.getInstance().requestWithParams(url, param, new ResponseCallback() {
            @Override public void onSuccess(String response) {
                super.onSuccess(response);
                callback.onResult(response, null);
            }

            @Override public void onFailure(String response) {
                super.onFailure(response);
                callback.onResult(null, response);
            }
        });
    }

    /**
     * Success body first, failure body second; the unused one is null.
     */
    public interface CwareDetailCallback {
        /**
         * @param responseSuccess 成功返回的接口
         * @param responseFailure 失败返回的接口
         */
        void onResult (String responseSuccess, String responseFailure);
    }

}
