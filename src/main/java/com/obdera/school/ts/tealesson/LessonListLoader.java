/*
 * Builds signed parameter maps for two requests through the shared ApiClient and reports the
 * results to a LoadCallback. loadLessonList fetches the schedule for one class, course and date,
 * parses it with Gson, and turns every non-success into onLoadFailed with a fixed message.
 * loadSidInfo hands the raw response or failure text to onSidInfoLoaded without parsing it. Both
 * read the user, school and role from PageExtra and stamp the request with the current formatted
 * time, which also feeds the MD5 pkey.
 */
package com.obdera.school.ts.tealesson;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.ts.bean.TeaGoLessonListBean;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LessonListLoader {

    private LoadCallback callback;

    /**
     * A success with code "1" goes to onLessonsLoaded; an empty body, any other code, a parse
     * exception or a network failure goes to onLoadFailed.
     */
    public void loadLessonList(LoadCallback callback, String courseId, String lessonDate) {
        this.callback = callback;
        String url = ApiPaths.classScheduleList;

        // Formatted once and reused for both the pkey digest and the "time" parameter, so the two
        // always carry the same value.
        String time = DateUtils.formatDate(new Date());
        Map<String, String> map = new HashMap<>();
        map.put("classID", PageExtra.getClassId());
        map.put("courseID", courseId);
        map.put("lessonDate", lessonDate);
        map.put("ltime", ApiClient.getInstance().getLoginTime());
        map.put("platformSource", ApiClient.platformSourceCode);
        map.put("userID", PageExtra.getUid());
        map.put("version", ApiClient.appVersion);
        // Role is "1" for a teacher and "0" for anyone else.
        if (PageExtra.isTeacher()) {
            map.put("role", "1");
        } else {
            map.put("role", "0");
        }
        map.put("schoolID", PageExtra.getSchoolId());
        // The digest input joins schoolID, userID, platform code, app version, personal key, token
        // and time in this order with no separators; changing the order or any part changes the
        // digest.
        map.put("pkey", Md5Utils.getMd5(PageExtra.getSchoolId() + PageExtra.getUid() +
                ApiClient.platformSourceCode + ApiClient.appVersion +
                ApiClient.personalKey + ApiClient.getInstance().getToken() + time));
        map.put("time", time);

        ApiClient.getInstance().requestWithParams(url, map, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (TextUtils.isEmpty(response)) {
                    callback.onLoadFailed("课程数据获取失败");
                } else {
                    try {
                        Gson jsonParser = new Gson();
                        TeaGoLessonListBean bean = jsonParser.fromJson(response, TeaGoLessonListBean.class);
                        // Only code "1" counts as success; a null bean from Gson would throw here
                        // and land in the catch, which reports the same failure text.
                        if ("1".equals(bean.code)) {
                            callback.onLessonsLoaded(bean);
                        } else {
                            callback.onLoadFailed("课程数据获取失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onLoadFailed("课程数据获取失败");
                    }
                }
            }

            @Override
            public void onFailure(String response) {
                super.onFailure(response);
                // Network failures pass their own text through as the message, unlike the fixed
                // text used above.
                callback.onLoadFailed(response);
            }
        });
    }

    /**
     * No parsing or code check: a success yields (response, null) and a failure yields (null,
     * failure text), so the receiver tells them apart by which argument is null.
     */
    public void loadSidInfo(LoadCallback callback) {
        this.callback = callback;
        String url = ApiPaths.userWareGB;
        String time = DateUtils.formatDate(new Date());
        Map<String, String> map = new HashMap<>();
        String sid = PageExtra.getSid();
        if (PageExtra.isTeacher()) {
            map.put("role", "1");
        } else {
            map.put("role", "0");
        }
        map.put("sid", sid);
        map.put("flag", "1");
        map.put("uid", PageExtra.getUid());
        map.put("schoolID", PageExtra.getSchoolId());
        // This digest uses a different field order from the lesson list: sid, time, personal key,
        // then token.
        map.put("pkey", Md5Utils.getMd5(sid + time + ApiClient.personalKey + ApiClient.getInstance().getToken()));
        map.put("time", time);

        ApiClient.getInstance().requestWithParams(url, map, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                callback.onSidInfoLoaded(response, null);
            }

            @Override
            public void onFailure(String response) {
                super.onFailure(response);
                callback.onSidInfoLoaded(null, response);
            }
        });

    }


    public interface LoadCallback {
        void onLessonsLoaded(TeaGoLessonListBean bean);

        void onSidInfoLoaded(String response, String errorMsg);

        void onLoadFailed(String errorMsg);

    }
}
