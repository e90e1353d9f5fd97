/*
 * Singleton that asks the server for a second server address and reports the answer through the
 * default EventBus instead of returning it. Both requests go through RequestHelper with URLs from
 * PrepareRequest, and each success callback handles the reply on a new thread. requestSecondIp
 * posts only the serverIp string, tagged "save_second_ip", and only when the reply's code is 1.
 * requestSecondIpAndMsg forwards the raw reply under "save_second_ip_and_msg", which
 * StudentsExpandActivity.getSecondPath consumes.
 */
package com.obdera.school.expandmodule.server;

import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.prepare.util.PrepareRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class ServerIpManager {
    /**
     * The constructor is private, so getInstance is the only way to reach an instance.
     */
    private ServerIpManager() {
    }

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE when getInstance first touches
     * this class, which gives lazy, once-only creation without locking.
     */
    private static class SingletonHolder {
        private static final ServerIpManager INSTANCE = new ServerIpManager();
    }

    public static final ServerIpManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 调用接口获取第二个IP
     */
    public void requestSecondIp() {
        RequestHelper.request(new PrepareRequest().getSecondIpUrl(), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(final String json) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // A reply whose code is not 1, or that has no code (optInt then gives
                            // 0), posts nothing, so a subscriber to "save_second_ip" simply gets
                            // no event.
                            if (jsonObject.optInt("code") == 1) {
                                String serverIp = jsonObject.optString("serverIp");
                                EventBus.getDefault().post(serverIp, "save_second_ip");
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed, and nothing is posted.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure() {

            }
        }, 10000);
    }

    /**
     * 获取第二个IP和msg
     */
    public void requestSecondIpAndMsg(){
        RequestHelper.request(new PrepareRequest().getSecondIpAndMsgUrl(), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(final String json) {
                // Unlike requestSecondIp, the whole raw reply is posted under
                // "save_second_ip_and_msg", whatever its code and even when empty, so the subscriber
                // parses it again for the code, serverIp and timeParam.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.optInt("code") == 1) {
                                jsonObject.optString("serverIp");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventBus.getDefault().post(json, "save_second_ip_and_msg");
                    }
                }).start();
            }

            @Override
            public void onFailure() {
                // A failed request is posted as an empty reply, so the subscriber closes its wait.
                EventBus.getDefault().post("", "save_second_ip_and_msg");
            }
        }, 10000);


    }
}
