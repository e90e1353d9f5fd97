/*
 * Fetches the current user's lesson list and passes the parsed result or an error message to a
 * caller-supplied callback. loadLessonList builds the user, school and role parameters, signs them
 * with an MD5 key, and sends them through the shared ApiClient. The response is parsed into a
 * LessonListBean. Only a parsed bean whose code is "1" counts as success; every other outcome,
 * including a network failure, goes to onError.
 */
package com.obdera.school.webcast.ui;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.ts.bean.LessonListBean;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LessonListApi {

    public void loadLessonList(final LessonListCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // Both the signature and the "time" parameter use this one timestamp, so the receiver can
        // rebuild the same signed string.
        String currentDate = DateUtils.formatTime(new Date());
        params.put("role", PageExtra.isTeacher() ? "1" : "0");
        params.put("uid", PageExtra.getUid());
        params.put("schoolID", PageExtra.getSchoolId());
        // The signature is the MD5 of uid, time, personal key and token joined in this order; a
        // different order gives a different hash.
        params.put("pkey", Md5Utils.md5(PageExtra.getUid() + currentDate + ApiClient.personalKey + ApiClient.getInstance().getToken()));
        params.put("ltime", ApiClient.getInstance().getLoginTime());
        params.put("platformSource", ApiClient.platformSourceCode);
        params.put("version", ApiClient.appVersion);
        params.put("time", currentDate);

        ApiClient.getInstance().requestWithParams(ApiPaths.LESSON_LIST, params, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                LessonListBean lessonListBean = GsonParser.parse(json, LessonListBean.class);
                // An unparseable body gives a null bean, which is reported the same way as a
                // non-"1" code.
                if (lessonListBean != null && "1".equals(lessonListBean.code)) {
                    callback.onSuccess(lessonListBean);
                } else {
                    callback.onError("数据请求失败!");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                callback.onError(errorMsg);
            }
        });
    }


    /**
     * The caller gets exactly one of the two methods for each request.
     */
    public interface LessonListCallback {

        void onSuccess(LessonListBean lessonList);

        void onError(String message);
    }
}
