/*
 * Sends locally stored study records to the course service as signed POST requests. There are two
 * kinds of record: course time and video study. Both methods follow the same steps: build a JSON
 * of the current user's records for this device, stop early if it is empty, sign and post it. On
 * reply code "1" they delete the local records and post a message to the shared `Handler`. Code
 * "101" triggers a token refresh instead. The two methods differ in endpoint, parameter names,
 * signature input and the success message (2 or 3).
 */
package com.obdera.school.course.player.service;

import android.content.Context;
import android.os.Handler;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.net.PostRequest;
import com.obdera.frame.net.RequestCallback;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.request2.TokenManager;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.simplelib.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习记录同步
 */
public class StudyRecordSync {
    private Context context;
    /**
     * Receives message 2 or 3 when a sync succeeds, and message 2 when the request fails.
     */
    private Handler handler;

    public StudyRecordSync(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * `syncFailed` is not read; the outer try/catch prints any exception thrown while building the
     * request, so callers never see one.
     */
    public void syncKcjyTime(boolean syncFailed) {
        try {
            final Properties prop = BaseConfig.getInstance().getConfig();
            String studyJsonStr = StudyActionDao.buildKcjyStudyJson(
                    PageExtra.getUid(), AppInfo.getDeviceId(context));
            DebugLog.debug("SYNC", "save cware kcjy time\n");
            // With no records there is no request and no handler message, so a caller waiting for
            // message 2 gets nothing.
            if (StringUtil.isEmpty(studyJsonStr)) {
                DebugLog.warn("SYNC", PageExtra.getUid() + "的听课记录为空");
                return;
            }

            String time = DateUtil.format(new Date());
            // Unlike the position upload, this signature has no "1" between uid and time: uid +
            // time + PERSONAL_KEY3 + token.
            String md5 = PageExtra.getUid() + time
                    + prop.getProperty("PERSONAL_KEY3") + PageExtra.getToken();
            String pkey = Md5Utils.getMD5(md5);
            // Declared final because the anonymous `PostRequest` below returns this same map from
            // `getParams` as the POST body.
            final Map<String, String> params = new HashMap<String, String>();
            params.put("time", time);
            params.put("pkey", pkey);
            params.put("uid", PageExtra.getUid());
            params.put("studyKcjyTime", studyJsonStr);
            params.put("platformSource", "1");
            params.put("ltime", AppPreferences.getInstance().getLongTime());
            params.put("random", String.valueOf(new Random().nextLong()));
            String url = prop.getProperty("courseapi")
                    + prop.getProperty("COURSE_STUDY_ACTION_STATISTICS");

            PostRequest request = new PostRequest(url) {
                @Override
                public Map<String, String> getParams() {
                    return params;
                }
            };

            request.setCallback(new RequestCallback() {
                @Override
                public void onSuccess(String response) {
                    DebugLog.debug("SYNC", "save cware kcjy time\n");
                    if (response != null) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String code = obj.getString("code");
                            // Local records are deleted only after the server confirms with "1",
                            // so a failed or rejected sync keeps them for the next attempt.
                            if (code != null && code.equalsIgnoreCase("1")) {
                                StudyActionDao.deleteOldStudyAction(PageExtra.getUid());
                                DebugLog.info("SYNC", "code:" + code + " 删除用户的学习记录"
                                        + PageExtra.getUid());
                                DebugLog.info("SYNC", "同步完成学习行为数据");
                                if (handler != null) {
                                    // Message 2 marks a finished course-time sync.
                                    handler.sendEmptyMessage(2);
                                } else {
                                    DebugLog.error("SYNC", "提交用户学习记录错误" + obj.getString("code"));
                                }
                            } else if (code.equalsIgnoreCase("101")) {
                                TokenManager.getInstance().requestToken();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DebugLog.error("SYNC", e.toString());
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    DebugLog.error("SYNC", "提交用户学习记录错误" + error);
                    handler.sendEmptyMessage(2);
                }
            });

            BaseApplication.getInstance().addToRequestQueue(request, "SYNC");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * `onNet` becomes the "online" parameter: true sends "1", false sends "0".
     */
    public void syncVideoRecords(boolean onNet) {
        try {
            final String tag = "SYNC";
            final Properties prop = BaseConfig.getInstance().getConfig();
            String studyJsonStr = StudyActionDao.buildVideoStudyJson(
                    PageExtra.getUid(), AppInfo.getDeviceId(context));
            DebugLog.debug(tag, "save cware kcjy time\n");
            if (StringUtil.isEmpty(studyJsonStr)) {
                DebugLog.warn(tag, PageExtra.getUid() + "的听课记录为空");
                return;
            }

            String time = DateUtil.format(new Date());
            // Here the record JSON is part of the signed string (uid + time + JSON + key + token),
            // so any change to the JSON after signing would break the signature.
            String md5 = PageExtra.getUid() + time + studyJsonStr
                    + prop.getProperty("PERSONAL_KEY3") + PageExtra.getToken();
            String pkey = Md5Utils.getMD5(md5);
            final Map<String, String> params = new HashMap<String, String>();
            params.put("time", time);
            params.put("pkey", pkey);
            params.put("userID", PageExtra.getUid());
            params.put("studyVideoJson", studyJsonStr);
            // Unlike `syncKcjyTime`, this request also sends the app version name and the raw
            // token.
            String version = AppInfo.getVersionName(context);
            params.put("version", version);
            params.put("online", onNet ? "1" : "0");
            params.put("platformSource", "1");
            params.put("ltime", AppPreferences.getInstance().getLongTime());
            params.put("token", PageExtra.getToken());
            params.put("random", String.valueOf(new Random().nextLong()));
            String url = prop.getProperty("courseapi")
                    + prop.getProperty("COURSE_STUDY_ACTION_STATISTICS_NEW");
            PostRequest request = new PostRequest(url) {
                @Override
                public Map<String, String> getParams() {
                    return params;
                }
            };

            request.setCallback(new RequestCallback() {
                @Override
                public void onSuccess(String response) {
                    DebugLog.debug(tag, "save cware kcjy time\n");
                    if (response != null) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String code = obj.getString("code");
                            if (code != null && code.equalsIgnoreCase("1")) {
                                // Deletes through `deleteOldStudyActionNew`, the store matching
                                // `buildVideoStudyJson`, not the course-time records.
                                StudyActionDao.deleteOldStudyActionNew(PageExtra.getUid());
                                DebugLog.info(tag, "code:" + code + " 删除用户的学习记录" + PageExtra.getUid());
                                DebugLog.info(tag, "同步完成学习行为数据");
                                if (handler != null) {
                                    // Message 3 marks a finished video sync, which tells it apart
                                    // from the course-time sync.
                                    handler.sendEmptyMessage(3);
                                } else {
                                    DebugLog.error(tag, "提交用户学习记录错误" + obj.getString("code"));
                                }
                            } else if (code.equalsIgnoreCase("101")) {
                                TokenManager.getInstance().requestToken();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DebugLog.error(tag, e.toString());
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    DebugLog.error(tag, "提交用户学习记录错误" + error);
                    // A failure sends 2, not 3, so the handler cannot tell which of the two syncs
                    // failed.
                    handler.sendEmptyMessage(2);
                }
            });

            BaseApplication.getInstance().addToRequestQueue(request, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
