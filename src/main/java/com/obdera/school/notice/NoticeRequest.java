package com.obdera.school.notice;

import android.content.Context;

import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.phone.entity.Pluger;
import com.obdera.school.phone.session.AppPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询各功能是否有未读内容（checkFunctionRead）：结果存入 isPaperRead、isHwRead、isPreviewRead、
 * isDailyTaskRead、isNoticeRead（1 为有未读），并通知设置的回调
 */
public class NoticeRequest {
    private static final String[] FLAGS = {"isPaperRead", "isHwRead", "isPreviewRead", "isDailyTaskRead", "isNoticeRead"};
    private Object callback;

    public void setCallback(Object callback) {
        this.callback = callback;
    }

    public void requestNews(Context context) {
        Map<String, Object> params = new HashMap<String, Object>();
        ApiClient.getInstance().requestWithParams(ApiPaths.checkFunctionRead, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject json = new JSONObject(response);
                    for (String flag : FLAGS) {
                        if (json.has(flag)) {
                            AppPreferences.getInstance().putInt(flag, json.optInt(flag));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notifyCallback();
            }
        });
    }

    private static boolean unread(String flag) {
        return AppPreferences.getInstance().getInt(flag, 0) == 1;
    }

    private void notifyCallback() {
        if (callback instanceof Pluger.CheckExamNewsInterface) {
            ((Pluger.CheckExamNewsInterface) callback).CheckExamNewsCallBack(unread("isPaperRead"));
        } else if (callback instanceof Pluger.CheckHomeWorkNewsInterface) {
            ((Pluger.CheckHomeWorkNewsInterface) callback).CheckHomeWorkNewsCallBack(unread("isHwRead"));
        } else if (callback instanceof Pluger.CheckPreviewNewsInterface) {
            ((Pluger.CheckPreviewNewsInterface) callback).CheckPreviewNewsCallBack(unread("isPreviewRead"));
        } else if (callback instanceof Pluger.CheckNewInterface) {
            ((Pluger.CheckNewInterface) callback).CheckNewCallBack(unread("isNoticeRead"));
        }
    }
}
