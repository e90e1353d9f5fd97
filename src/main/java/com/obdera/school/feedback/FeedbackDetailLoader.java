/*
 * Posts a signed form asking for one question's detail and passes the raw outcome to a
 * DetailCallback. Success calls back with (json, null) and failure with (null, error), so callers
 * tell them apart by checking the second argument. The pkey is an MD5 of uid, platform source
 * code, app version, time, personal key and token concatenated in that order, and the same time
 * string is also sent as "time".
 */
package com.obdera.school.feedback;

import android.util.ArrayMap;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.phone.entity.PageExtra;

import java.util.Date;
import java.util.Map;

class FeedbackDetailLoader {

    /**
     * 加载问题反馈详情
     */
    public void loadDetail(String question, final DetailCallback callback) {
        String path = ApiPaths.feedBackDetail;
        Map<String, String> params = new ArrayMap<String, String>();
        String time = DateUtils.format(new Date());
        String pkey = PageExtra.getUid() + ApiClient.platformSourceCode + ApiClient.appVersion + time + ApiClient.personalKey + ApiClient.getInstance().getToken();
        params.put("pkey", Md5Utils.getMD5(pkey));
        params.put("questionID", question);
        params.put("time", time);
        
        ApiClient.getInstance().postForm(path, params, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                callback.onResult(json, null);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                callback.onResult(null, error);
            }
        });
    }

    /**
     * The second argument holds the failure message and is null on success.
     */
    public interface DetailCallback {
        void onResult(String json, String msg);
    }
}
