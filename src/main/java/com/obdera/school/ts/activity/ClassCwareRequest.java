/*
 * Fetches one class courseware record with a signed request and reports the outcome through a
 * single two-argument callback.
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

public class ClassCwareRequest {

    /**
     * @param callback response 的回调
     */
    public void loadClassCware (String cwId, String cwareId, final ClassCwareCallback callback) {
        // Success calls onResult(body, null) and failure calls onResult(null, body), so the caller
        // tells the cases apart by which argument is null.
        String url = ApiPaths.coinCourseInfo;
        Map<String, String> param = new HashMap<String, String>();
        param.put("classID", PageExtra.getClassId());
        param.put("cwID", cwId);
        param.put("cwareID", cwareId);
        param.put("schoolID", PageExtra.getSchoolId());
        String pkey = "";
        String time = DateUtils.formatDate(new Date());
        // This pkey inserts cwareId, then cwId, right after the uid, before the usual platform
        // code, version, time, personalKey and token. For uid u1, cwareId w and cwId c the text
        // starts u1wc. A null id is appended as the text null.
        pkey = PageExtra.getUid();
        pkey += cwareId;
        pkey += cwId;
        pkey += ApiClient.platformSourceCode;
        pkey += ApiClient.appVersion;
        pkey += time;
        pkey += ApiClient.personalKey;
        pkey += ApiClient.getInstance().getToken();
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
    public interface ClassCwareCallback {
        /**
         * @param responseSuccess 成功返回的接口
         * @param responseFailure 失败返回的接口
         */
        void onResult (String responseSuccess, String responseFailure);
    }

}
