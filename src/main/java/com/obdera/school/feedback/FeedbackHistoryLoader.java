/*
 * Posts a signed form for the feedback list, filtered by status and selectTime, and hands the raw
 * result to a HistoryCallback. The signature matches the detail loader: MD5 of uid, platform
 * source code, app version, time, personal key and token joined in order, with that time also sent
 * as "time". Success calls back with (json, null) and failure with (null, error).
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

public class FeedbackHistoryLoader {

    /**
     * The second argument is the failure message and is null on success.
     */
    public interface HistoryCallback{
      public void onResult(String json, String msg);
    }


    /**
     * 加载问题反馈列表
     */
    public void loadHistory(final HistoryCallback callback, String type, String selectTime) {
        String path = ApiPaths.feedBackList;
        Map<String, String> params = new ArrayMap<String, String>();
        String time = DateUtils.format(new Date());
        String pkey = PageExtra.getUid() + ApiClient.platformSourceCode + ApiClient.appVersion + time + ApiClient.personalKey + ApiClient.getInstance().getToken();
        params.put("pkey", Md5Utils.getMD5(pkey));
        params.put("status", type);
        params.put("selectTime", selectTime);
        params.put("time",time);
        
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
}
