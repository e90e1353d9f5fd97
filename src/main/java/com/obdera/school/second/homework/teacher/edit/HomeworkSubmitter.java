/*
 * Sends two teacher homework requests through the shared ApiClient. One publishes a homework with
 * its paper, classes, time window and answer visibility; the other updates a homework's name,
 * classes and answer visibility. Each builds a parameter map holding the endpoint under "url", the
 * user id, a signed pkey and a timestamp, and reports the outcome to a SubmitCallback. Publishing
 * passes on the raw response or the error message. The update reduces the result to onOk or
 * onFail.
 */
package com.obdera.school.second.homework.teacher.edit;

import com.alibaba.fastjson.JSONObject;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.net.TeacherApiPaths;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HomeworkSubmitter {

    SubmitCallback callback;

    /**
     * 发布作业
     */
    public void submitAnswers(final SubmitCallback callback, String workId, String startTime, String endTime, String classIdStr, String workName, String paperId, String isShowAnswer, String cwareId) {
        this.callback = callback;

        Map<String, Object> pairs = new HashMap<>();
        // One formatted timestamp is used for both the pkey hash and the "time" field, so the two
        // always carry the same value. Formatting the date twice could give different strings
        // across a second boundary.
        String timeCurrent = DateUtils.format(new Date());
        pairs.put("url", TeacherApiPaths.issueHomeWork);
        pairs.put("userID", PageExtra.getUid());
        pairs.put("workID", workId);
        pairs.put("paperID", paperId);
        pairs.put("startTime", startTime);
        pairs.put("endTime", endTime);
        // pkey is the MD5 of uid, platform source code, app version, this timestamp, personal key
        // and token, joined in that order. Changing the order or any part changes the hash.
        pairs.put("pkey", Md5Utils.getMd5(PageExtra.getUid() + ApiClient.platformSourceCode + ApiClient.appVersion + timeCurrent + ApiClient.personalKey + ApiClient.getInstance().getToken()));
        pairs.put("classIDStr", classIdStr);
        pairs.put("workName", workName);
        pairs.put("showAnswer", isShowAnswer);
        pairs.put("cwareID", cwareId);
        pairs.put("time", timeCurrent);


        // Publishing does not check the response code: any successful transport result goes to
        // onResponse as raw text, and the caller must parse it.
        ApiClient.getInstance().requestWithCommonParams(pairs, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                callback.onResponse(response);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                callback.onError(message);
            }
        });
    }

    /**
     * 修改作业基本信息
     */
    public void updateWorkInfo(final SubmitCallback callback, String workName, String isShowAnswer, String workId, String classIdStr) {
        this.callback = callback;

        Map<String, Object> pairs = new HashMap<>();
        String timeCurrent = DateUtils.format(new Date());
        pairs.put("url", TeacherApiPaths.updateHomeworkInfo);
        pairs.put("userID", PageExtra.getUid());
        pairs.put("pkey", Md5Utils.getMd5(PageExtra.getUid() + ApiClient.platformSourceCode + ApiClient.appVersion + timeCurrent + ApiClient.personalKey + ApiClient.getInstance().getToken()));
        pairs.put("classIDStr", classIdStr);
        pairs.put("workID", workId);
        pairs.put("workName", workName);
        pairs.put("showAnswer", isShowAnswer);
        pairs.put("time", timeCurrent);

        ApiClient.getInstance().requestWithCommonParams(pairs, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Success is only a "code" field equal to the string "1". Any other value,
                // including a missing code (getString returns null), goes to onFail.
                if("1".equals(JSONObject.parseObject(response).getString("code"))){
                    callback.onOk();
                }else{
                    callback.onFail();
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                callback.onFail();
            }
        });
    }

    public interface SubmitCallback {
        void onResponse(String response);
        void onError(String errorMsg);
        void onOk();
        void onFail();
    }
}
