/*
 * Sends two signed requests through ApiClient.requestWithCommonParams, with the endpoint path
 * carried inside the parameter map under the key "url". requestSync queries actResourceCondition
 * with type "1" for the current user and school; uploadResource sends a resource's chapter,
 * course, courseware, point, description, file path, theme and type to uploadActResource. Neither
 * checks the reply: success hands over the raw JSON with a null error, and failure hands over a
 * null JSON with the message.
 */
package com.obdera.school.teacher.activity;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ResourceApi {
    /**
     * Set to the latest callback passed to requestSync; the response handler reads the method
     * parameter, which shadows this field, so each request answers its own caller even when calls
     * overlap.
     */
    SyncCallback callback;
    /**
     * Likewise replaced by each uploadResource call; its handler also reads the parameter rather
     * than this field.
     */
    UploadCallback uploadCallback;

    public interface SyncCallback {
        void onResult(String json, String errMsg);
    }
    public void requestSync(SyncCallback callback) {
        this.callback = callback;
        Map<String, String> params = new HashMap<String, String>();
        String time = DateUtils.format(new Date());

        params.put("url", ApiPaths.actResourceCondition);
        params.put("ltime", ApiClient.getInstance().getLoginTime());
        params.put("platformSource", ApiClient.platformSourceCode);
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("time", time);
        params.put("type", "1");
        params.put("userID", PageExtra.getUid());
        params.put("version", ApiClient.appVersion);

        // The digest takes uid, platform code, app version, time, personalKey and token in that
        // order; schoolID and type are not part of it.
        String pkey = Md5Utils.md5(PageExtra.getUid() + ApiClient.platformSourceCode
                + ApiClient.appVersion + time + ApiClient.personalKey+ApiClient.getInstance().getToken());
        params.put("pkey", pkey);
        ApiClient.getInstance().requestWithCommonParams(params, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                callback.onResult(json, null);
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                callback.onResult(null, errMsg);
            }
        });
    }

    public interface UploadCallback {
        void onResult(String json, String errMsg);
    }

    public void uploadResource(UploadCallback callback, String chapterID, String courseID, String cwareID,
                               String pointID, String describe, String filePath, String theme, String typeID) {
        uploadCallback = callback;
        Map<String, String> params = new HashMap<String, String>();
        String time = DateUtils.format(new Date());

        params.put("url", ApiPaths.uploadActResource);

        params.put("chapterID", chapterID);
        params.put("courseID", courseID);
        params.put("cwareID", cwareID);
        params.put("describe", describe);
        params.put("filePath", filePath);

        params.put("ltime", ApiClient.getInstance().getLoginTime());
        params.put("platformSource", ApiClient.platformSourceCode);
        params.put("pointID", pointID);
        params.put("theme", theme);
        params.put("typeID", typeID);
        params.put("time", time);
        params.put("userID", PageExtra.getUid());
        params.put("version", ApiClient.appVersion);

        // Same digest order as in requestSync; none of the upload fields, such as filePath, theme
        // or pointID, enter it.
        String pkey = Md5Utils.md5(PageExtra.getUid() + ApiClient.platformSourceCode
                + ApiClient.appVersion + time + ApiClient.personalKey+ApiClient.getInstance().getToken());
        params.put("pkey", pkey);
        ApiClient.getInstance().requestWithCommonParams(params, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                callback.onResult(json, null);
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                callback.onResult(null, errMsg);
            }
        });
    }
}
