/*
 * HTTP callback that, on success, uses a new thread to copy serverIp from a reply with code 1 into
 * the activity's serverIp field. It then posts that field under "IPSERVER_TaskListFragment", which
 * StudentsExpandActivity.getIpCome receives. A failure does nothing.
 */
package com.obdera.school.expandmodule.view.activity;

import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.phone.util.EventPoster;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取服务器ip地址返回
 */
class ServerIpCallback implements RequestHelper.HttpCallback {

    StudentsExpandActivity activity;
    @Override
    public void onSuccess(final String json) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.optInt("code") == 1) {
                            activity.serverIp  = jsonObject.optString("serverIp");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The field is posted even when the code is not 1 or parsing failed, and the
                    // subscriber then receives whatever value serverIp held before.
                    EventPoster.post(activity.serverIp, "IPSERVER_TaskListFragment");
                }
            }).start();

    }

    @Override
    public void onFailure() {

    }
}
