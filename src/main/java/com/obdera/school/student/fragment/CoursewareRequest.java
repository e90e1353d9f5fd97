/*
 * Sends three courseware requests and returns results through a RequestListener. loadPageRange
 * stores the listener in a field and posts a paged paper query. fetchStudyTime later delivers a
 * server time through that same stored listener, so loadPageRange must have run on the same
 * instance first. Each signed request sends a time string and an MD5 pkey built from that same
 * time, so the server can check the pair. reportStudyState sends a separate action URL, and its
 * outcome is not passed to the listener.
 */
package com.obdera.school.student.fragment;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.util.ActionRequestBuilder;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CoursewareRequest {

    /**
     * Set only by loadPageRange and read by both response callbacks; it stays null until
     * loadPageRange has been called.
     */
    private RequestListener listener;

    public void loadPageRange(RequestListener listener, String cwId, String cwareId,
            int start, int end) {
        this.listener = listener;

        // The same formatted time is hashed into pkey and sent as the time parameter, so both must
        // come from this one value.
        String time = DateUtils.format(new Date());

        // pkey is the MD5 of user id, platform code, app version, time, personal key and session
        // token, joined in that order; changing the order changes the hash.
        String pkeyStr = Md5Utils.md5(PageExtra.getUid() + ApiClient.platformSourceCode
                + ApiClient.appVersion + time + ApiClient.personalKey + ApiClient.getInstance()
                .getToken());

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pkey", pkeyStr);
        params.put("userID", PageExtra.getUid());
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("cwID", cwId);
        params.put("cwareID", cwareId);
        // Indices are sent as strings, so start 0 and end 19 go out as "0" and "19".
        params.put("startIndex", start + "");
        params.put("endIndex", end + "");
        params.put("time", time);

        ApiClient.getInstance().requestWithParams(ApiPaths.stuPaperList, params,
                new ResponseCallback() {

                    @Override
                    public void onSuccess(String responseString) {
                        super.onSuccess(responseString);
                        // The raw response string is passed on without parsing; the listener
                        // parses it itself.
                        listener.onResponse(responseString);
                    }
                });
    }

    /**
     * onResponse receives the raw page-range response; onTimeReady receives the server time plus
     * the three values given to fetchStudyTime, forwarded unchanged.
     */
    public interface RequestListener {

        public void onResponse(String responseString);

        public void onTimeReady(long longTime, Paper paper, boolean canDoExam, String extraStr);
    }

    public void fetchStudyTime(final Paper paper, final boolean canDoExam, final String extraStr) {

        String time = DateUtils.format(new Date());

        // Unlike the page-range key, this one leaves out user id and token: it hashes platform
        // code, app version, time and the SSO_PRIVATE_KEY configuration property.
        String pkeyStr = Md5Utils
                .md5(ApiClient.platformSourceCode + ApiClient.appVersion + time + BaseConfig.getInstance()
                        .getProperties()
                        .getProperty("SSO_PRIVATE_KEY"));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pkey", pkeyStr);
        params.put("time", time);
        ApiClient.getInstance().requestWithParams(ApiPaths.tokenUrl, params, new ResponseCallback() {

            @Override
            public void onSuccess(String responseString) {
                super.onSuccess(responseString);
                if (responseString != null) {
                    JSONObject json = null;
                    try {
                        // A parse failure only prints the stack trace and leaves json null, so the
                        // listener is not called.
                        json = new JSONObject(responseString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only code 1 counts as success; optLong yields 0 when longtime is absent.
                    if (json != null && json.optInt("code") == 1) {

                        long longTime = json.optLong("longtime");
                        // The paper, canDoExam and extraStr captured by fetchStudyTime travel with
                        // the time, so the listener can continue the flow that asked for it.
                        listener.onTimeReady(longTime, paper, canDoExam, extraStr);
                    }
                }
            }

        });
    }

    public void reportStudyState(final String cwId) {
        ActionRequestBuilder actionBuilder = new ActionRequestBuilder();

        // The builder turns the courseware id and action code "3" into the full request URL.
        String learnUrl = actionBuilder.build(cwId, "3");
        // Sent with a 20000 timeout value; neither callback reports anything back to the caller.
        RequestHelper.request(learnUrl, new RequestHelper.HttpCallback() {

            @Override
            public void onSuccess(final String responseString) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();
            }

            @Override
            public void onFailure() {

            }
        }, 20000);

    }
}
