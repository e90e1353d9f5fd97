/*
 * Requests one page of a course's study records within a date range. Class and school ids come
 * from PageExtra, and course, index range and dates come from the caller. It signs the parameters
 * with an MD5 digest and sends them through ApiClient.requestWithParams. The reply goes to
 * CourseDataCallback with either the data or the error message, and the other argument is null.
 */
package com.obdera.school.ts.activity;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 课程数据请求
 */
public class TeaCourseRequester {

    /**
     * 接口回调
     */
    public static interface CourseDataCallback {
        void onResult(String response, String error);
    }

    /**
     * 请求课程数据
     */
    public void requestCourseData(String courseId, String startIndex, String endIndex, String startDate, String endDate, final CourseDataCallback callback) {
        String url = ApiPaths.studyRecordStu;
        String timeStr = DateUtils.format(new Date());
        Map<String, String> params = new HashMap<String, String>();
        params.put("classID", PageExtra.getClassId());
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("courseID", courseId);
        params.put("startIndex",startIndex);
        params.put("endIndex",endIndex);
        params.put("startDate",startDate);
        params.put("endDate",endDate);
        // The digest order here is school id, uid, platform code, app version, personal key,
        // token, then the timestamp last. The same timeStr is sent as "time", so both must come
        // from this call's single format.
        params.put("pkey", Md5Utils.md5(PageExtra.getSchoolId() + PageExtra.getUid() + ApiClient.platformSourceCode +
                ApiClient.appVersion + ApiClient.personalKey + ApiClient.getInstance().getToken() + timeStr));
        params.put("time", timeStr);
        ApiClient.getInstance().requestWithParams(url, params,new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // Success passes the data with a null error, and failure passes a null response
                // with the message.
                callback.onResult(data, null);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                callback.onResult(null, message);
            }
        });
    }
}
