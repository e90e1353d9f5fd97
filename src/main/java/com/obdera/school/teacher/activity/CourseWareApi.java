/*
 * Fetches the course ware list for the user and school held by PageExtra from the
 * courseClassInfoTea endpoint and hands it to a CourseWareCallback. loadCourseWares fills the
 * common request fields (login time, platform code, timestamp, user and school IDs, app version),
 * signs them with an MD5 pkey and sends them through the ApiClient singleton. The JSON reply is
 * parsed with Gson into TeaCourseClassInfoBean; a code of "1" delivers wareList, and anything else
 * ends in onError.
 */
package com.obdera.school.teacher.activity;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.teacher.bean.TeaCourseClassInfoBean;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取班级所有课程接口
 */

public class CourseWareApi {
    /**
     * Exactly one of the two methods is called per request: onWaresLoaded on a code of "1",
     * onError otherwise.
     */
    public interface CourseWareCallback {
        void onWaresLoaded(List<TeaCourseClassInfoBean.Ware> wares);
        void onError(String errMsg);
    }
    public void loadCourseWares(CourseWareCallback callback) {
        String url = ApiPaths.courseClassInfoTea;
        // The same formatted time goes into both the time field and the digest, so it is taken
        // once; two separate new Date() calls could differ.
        String time = DateUtils.format(new Date());
        Map<String, String> params = new HashMap<String, String>();
        params.put("ltime", ApiClient.getInstance().getLoginTime());
        params.put("platformSource", ApiClient.platformSourceCode);
        params.put("time", time);
        params.put("userID", PageExtra.getUid());
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("version", ApiClient.appVersion);

        // The digest joins uid, platform code, app version, personalKey, token and then time with
        // no separators; here time comes last, while the other request builders in this package
        // put it right after appVersion, and any reordering yields a different digest.
        String pkey = Md5Utils.md5(PageExtra.getUid() + ApiClient.platformSourceCode
                + ApiClient.appVersion + ApiClient.personalKey + ApiClient.getInstance().getToken() + time);
        params.put("pkey", pkey);
        ApiClient.getInstance().requestWithParams(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // A parse error or a null bean is reported through onError.
                try {
                    TeaCourseClassInfoBean infoBean = new Gson().fromJson(json, TeaCourseClassInfoBean.class);
                    if (infoBean != null) {
                        // code is compared as the string "1", so any other value, or a missing
                        // code, counts as failure.
                        if (!"1".equals(infoBean.code)) {
                            callback.onError("数据获取失败！");
                        } else {
                            // wareList is handed over exactly as Gson filled it; no null or empty
                            // check is made here.
                            callback.onWaresLoaded(infoBean.wareList);
                        }
                    } else {
                        callback.onError("数据获取失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("数据获取失败！");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                callback.onError(errMsg);
            }
        });
    }
}
