/*
 * Sends the session id with the user's role, user id and school to the userWareGB endpoint and
 * hands the raw reply to ResultCallback.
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

public class SessionRequest {

    public void loadSession (final ResultCallback callback) {
        String url = ApiPaths.userWareGB;
        Map<String, String> param = new HashMap<String, String>();
        String sid = PageExtra.getSid();
        // Teachers send role 1, everyone else role 0.
        if (PageExtra.isTeacher()) {
            param.put("role", "1");
        } else {
            param.put("role", "0");
        }
        param.put("sid", sid);
        param.put("uid", PageExtra.getUid());
        param.put("schoolID", PageExtra.getSchoolId());
        String time = DateUtils.formatDate(new Date());
        param.put("time", time);
        // This pkey has only sid, time, personalKey and token, with no uid, platform code or
        // version. For sid S, time T, key K and token X the hashed text is STKX.
        String pkey = sid + time + ApiClient.personalKey + ApiClient.getInstance().getToken();
        pkey = Md5Utils.md5(pkey);
        param.put("pkey", pkey);
        // The success and failure bodies go straight to the matching callback method.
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
     * Receives loadSession's raw success or failure body.
     */
    public interface ResultCallback {
        void onSuccess (String response);
        void onFailure(String response);
    }

}
