/*
 * Loads one page of the notice list, choosing the teacher or student endpoint by the current role,
 * and returns the raw body through ListCallback.
 */
package com.obdera.school.ts.activity;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.phone.entity.PageExtra;

import java.util.Date;
import java.util.Map;

public class CwareListRequest {

    /**
     * @param callback response 的回调
     */
    public void loadCwareList (String courseID, String flag, int startIndex, int endIndex,
            final ListCallback callback) {
        // Teachers use teacherNoticeList and everyone else uses notice; NoticeRequest picks its
        // URL the same way.
        String url = "";
        if (PageExtra.isTeacher()) {
            url = ApiPaths.teacherNoticeList;
        } else {
            url = ApiPaths.notice;
        }
        Map<String, String> param = new ArrayMap<String, String>();
        // courseID is sent under the cwareID key, and only when non-empty. An empty or null flag
        // is likewise left out rather than sent blank.
        if (!TextUtils.isEmpty(courseID)) {
            param.put("cwareID", courseID);
        }
        if (!TextUtils.isEmpty(flag)) {
            param.put("flag", flag);
        }
        // The page bounds are sent as decimal strings: startIndex 0 and endIndex 9 become "0" and
        // "9".
        param.put("startIndex", startIndex + "");
        param.put("endIndex", endIndex + "");
        param.put("schoolID", PageExtra.getSchoolId());
        // pkey order is uid, platform code, app version, time, personalKey, token, then MD5.
        String pkey = "";
        String time = DateUtils.formatDate(new Date());
        pkey = PageExtra.getUid();
        pkey += ApiClient.platformSourceCode;
        pkey += ApiClient.appVersion;
        pkey += time;
        pkey += ApiClient.personalKey;
        pkey += ApiClient.getInstance().getToken();
        pkey = Md5Utils.md5(pkey);
        param.put("pkey", pkey);
        param.put("time", time);
        // Success calls onResult(body, null) and failure calls onResult(null, body).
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

    public interface ListCallback {
        /**
         * @param responseSuccess 成功返回的接口
         * @param responseFailure 失败返回的接口
         */
        void onResult (String responseSuccess, String responseFailure);
    }

}
