/*
 * Fetches a signed record for a course point and reports it through a single callback. courseTag
 * selects the endpoint, and the request carries a time and an MD5 pkey built from that time.
 */
package com.obdera.school.student.fragment;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PlayInfoRequester {

    public void requestPlayInfo(String courseId, String pointPID,
            String pointID, final String courseTag,
            final PlayInfoCallback callback) {

        String uri = ApiPaths.collectRecordGB;

        // Only the exact string "0" selects the error-record path; any other tag, null included,
        // keeps the collect-record path.
        if ("0".equals(courseTag)) {
            uri = ApiPaths.errorRecordGB;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courseID", courseId);
        params.put("cwID", pointPID);
        params.put("cwareID", pointID);

        String time = DateUtils.format(new Date());

        // Joined in the order user id, platform code, app version, time, personal key, token, and
        // then hashed below. The time is also sent so the server can rebuild the same key.
        String pkey = PageExtra.getUid() + ApiClient.platformSourceCode
                + ApiClient.appVersion + time + ApiClient.personalKey
                + ApiClient.getInstance().getToken();

        pkey = Md5Utils.md5(pkey);

        params.put("pkey", pkey);
        params.put("time", time);

        ApiClient.getInstance().requestWithParams(uri, params,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String responseString) {
                        super.onSuccess(responseString);
                        // Each branch fills one argument and passes null for the other: the
                        // response on success, the error on failure.
                        callback.onResult(responseString,null);
                    }

                    @Override
                    public void onFailure(String errorString) {
                        super.onFailure(errorString);
                        callback.onResult(null,errorString);
                    }
                });
    }

    public interface PlayInfoCallback {
        public void onResult(String responsString,String error);
    }
}
