/*
 * Fetches today's class schedule for the current class and shows a loading dialog until the
 * request ends. The request is signed with pkey, an MD5 digest over school ID, user ID, platform
 * code, app version, personal key, token and the same timestamp that is sent as "time". A response
 * whose code is "1" is parsed into TeaGoLessonListBean and handed to EventPoster together with the
 * caller's type. A failed request, a parse error or any other code shows a failure toast.
 */
package com.obdera.school.ts.lesson;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.net.ApiClient;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.syllabus.net.NetUtils;
import com.obdera.school.ts.bean.TeaGoLessonListBean;
import com.obdera.simplelib.util.DateUtil;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ClassScheduleLoader {

    public static void loadClassSchedule(final Context context, final String type){
        LoadingDialog.show(context, "加载中。。。");

        // The timestamp is formatted once and used both inside the digest and as the "time"
        // parameter, so the signed value and the sent value are always the same.
        String timeStamp = DateUtils.formatDate(new Date());
        // The digest covers the exact concatenation order, so reordering or dropping any part
        // changes pkey.
        String pKey = Md5Utils.md5(PageExtra.getSchoolId() + PageExtra.getUid() + ApiClient.platformSourceCode +
                ApiClient.appVersion + ApiClient.personalKey + ApiClient.getInstance().getToken() + timeStamp);

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("classID", PageExtra.getClassId());
        paramMap.put("courseID", "");
        // lessonDate uses the day-only format, separate from the full timestamp above, so the
        // schedule asked for is always today's.
        paramMap.put("lessonDate", DateUtil.formatDay(new Date()));
        paramMap.put("ltime", ApiClient.getInstance().getLoginTime());
        paramMap.put("platformSource", ApiClient.platformSourceCode);
        paramMap.put("time", timeStamp);
        paramMap.put("userID", PageExtra.getUid());
        paramMap.put("version", ApiClient.appVersion);
        paramMap.put("schoolID", PageExtra.getSchoolId());
        paramMap.put("pkey", pKey);
        // role is "1" for a teacher and "0" for anyone else; no other value is sent.
        if(PageExtra.isTeacher()){
            paramMap.put("role", "1");
        }else {
            paramMap.put("role", "0");
        }

        final String url = NetUtils.buildUrl("https://api.example/mobile/gaiban/classSchedule/getClassScheduleList.shtm", paramMap);
        RequestHelper.HttpCallback callback = new RequestHelper.HttpCallback() {

            @Override
            public void onSuccess(String html) {
                // The dialog is closed before parsing, so it goes away even if the body is
                // malformed and the catch below runs.
                LoadingDialog.dismiss(context);
                try {
                    Gson gson = new Gson();
                    TeaGoLessonListBean pagerBean = gson.fromJson(html, TeaGoLessonListBean.class);
                    // Gson returns null for an empty body, and then nothing happens: no event is
                    // posted and no toast is shown.
                    if (pagerBean != null) {
                        if("1".equals(pagerBean.code)){
                            // The caller's type goes out unchanged with the bean.
                            EventPoster.post(pagerBean, type);
                        }else{
                            ToastUtil.show(ModelApplication.appContext, "上课信息获取失败！");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed JSON or any other exception during parsing ends here and shows the
                    // same toast as a server error.
                    ToastUtil.show(ModelApplication.appContext, "上课信息获取失败！");
                }
            }

            @Override
            public void onFailure() {
                LoadingDialog.dismiss(context);
                ToastUtil.show(ModelApplication.appContext, "上课信息获取失败！");
            }
        };
        // A 10000 ms timeout, 0 retries and a backoff multiplier of 1 mean exactly one attempt,
        // which fails after 10 s without a reply.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 0, 1f);
        RequestHelper.request(url, callback, retryPolicy);
    }
}
