/*
 * Builds and sends the form requests that add lesson-preparation items, delete them, rename a
 * preparation and delete a daily task. Every request sends a "time" string from DateUtils.format
 * and a "pkey" that is the MD5 of a concatenation that includes that same time string, so both
 * must come from one value. Add calls share state through preferences under "xjbk_" keys: a
 * successful add stores the returned prepareID, and submitDetailList later reads it back with the
 * course, courseware and syllabus ids. addDetailAndSubmit and submitResources build a JSON detail
 * array and pass it to submitDetailList. The other methods report results with toasts, by
 * refreshing the calling screen, or through the small callback interfaces.
 */
package com.obdera.school.teacher.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.golessons.ui.golesson.LessonsDetailListAct;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.entity.DetailEntity;
import com.obdera.school.prepare.entity.gson.GsonResourceItem;
import com.obdera.school.prepare.ui.PrepareDetailListActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so any instance behaves the same; each call builds its own parameter map and
 * anonymous callback.
 */
public class PrepareDetailApi {

    /**
     * 添加备课项目
     */
    public void submitPrepareDetails(List<DetailEntity> detailList, String courseID, String cwareID, String prepareID, String syllabusID, PrepareDetailListActivity preActivity) {
        try {
            // Wraps the list under a "details" key, so the server receives one form field holding
            // a string such as {"details":[...]} rather than one field per item.
            com.alibaba.fastjson.JSONObject gUtil = new com.alibaba.fastjson.JSONObject();
            gUtil.put("details", detailList);
            String details = gUtil.toJSONString();
            Map<String, String> paraMap = new HashMap<String, String>();
            paraMap.put("courseID", courseID);
            paraMap.put("cwareID", cwareID);
            paraMap.put("details", details);
            paraMap.put("prepareID", prepareID);
            paraMap.put("syllabusID", syllabusID);
            // The time is formatted once and used both inside the pkey source and as the "time"
            // parameter; formatting it twice could give two different strings.
            String time = DateUtils.format(new Date());
            // The order of the parts matters: user id, platform code, app version, time,
            // personalKey, then the current token.
            String pkeySource = PageExtra.getUid() + ApiClient.platformSourceCode + ApiClient.appVersion + time + ApiClient.personalKey + ApiClient.getInstance().getToken();
            paraMap.put("pkey", Md5Utils.md5(pkeySource));
            paraMap.put("time", time);
            String url = ApiPaths.addPrepareLessonItem;
            // postForm runs asynchronously, so preActivity is only touched later, inside the
            // callback.
            ApiClient.getInstance().postForm(url, paraMap, new ResponseCallback() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    com.alibaba.fastjson.JSONObject infoJsonEntity = com.alibaba.fastjson.JSONObject.parseObject(content);
                    // The response code is compared as the string "1"; any other code skips saving
                    // and refreshing but still reaches the toast below.
                    if ("1".equals(infoJsonEntity.getString("code"))) {
                        // Saving the returned prepareID lets submitDetailList reuse it for later
                        // adds in the same preparation.
                        AppPreferences.getInstance().writeString("xjbk_prepareID", infoJsonEntity.getString("prepareID"));
                        preActivity.refreshData();
                    }
                    // The server's "msg" is toasted for both success and failure codes.
                    ToastUtil.show(ModelApplication.appContext, infoJsonEntity.getString("msg"));

                }

                @Override
                public void onFailure(String error) {
                    super.onFailure(error);
                    // Transport-level failures only show the error text; no state is saved or
                    // refreshed.
                    ToastUtil.show(ModelApplication.appContext, error);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加备课项目
     */
    public void submitLessonDetails(List<DetailEntity> detailList, String courseID, String cwareID, String prepareID, String syllabusID, LessonsDetailListAct lessonsDetailListAct) {
        try {
            com.alibaba.fastjson.JSONObject gUtil = new com.alibaba.fastjson.JSONObject();
            gUtil.put("details", detailList);
            String details = gUtil.toJSONString();
            Map<String, String> paraMap = new HashMap<String, String>();
            paraMap.put("courseID", courseID);
            paraMap.put("cwareID", cwareID);
            paraMap.put("details", details);
            // Unlike submitPrepareDetails, a null or empty prepareID leaves the field out of the
            // request instead of sending it.
            if (!TextUtils.isEmpty(prepareID)) {
                paraMap.put("prepareID", prepareID);
            }
            paraMap.put("syllabusID", syllabusID);
            String time = DateUtils.format(new Date());
            String pkeySource = PageExtra.getUid() + ApiClient.platformSourceCode + ApiClient.appVersion + time + ApiClient.personalKey + ApiClient.getInstance().getToken();
            paraMap.put("pkey", Md5Utils.md5(pkeySource));
            paraMap.put("time", time);
            String url = ApiPaths.addPrepareLessonItem;
            ApiClient.getInstance().postForm(url, paraMap, new ResponseCallback() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    com.alibaba.fastjson.JSONObject infoJsonEntity = com.alibaba.fastjson.JSONObject.parseObject(content);
                    if ("1".equals(infoJsonEntity.getString("code"))) {
                        AppPreferences.getInstance().writeString("xjbk_prepareID", infoJsonEntity.getString("prepareID"));
                        // Reloads the detail list first and then notifies the screen that an
                        // activity was added.
                        lessonsDetailListAct.loadLessonsDetail();
                        lessonsDetailListAct.notifyActivityAdded();
                    }
                    ToastUtil.show(ModelApplication.appContext, infoJsonEntity.getString("msg"));

                }

                @Override
                public void onFailure(String error) {
                    super.onFailure(error);
                    ToastUtil.show(ModelApplication.appContext, error);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交备课项目，课程等参数取自本地保存的值
     *
     * @param list 备课项目列表
     */
    public void submitDetailList(com.alibaba.fastjson.JSONArray list) {
        try {
            // Every id comes from preferences, with null as the default; a key that was never
            // written is put into the map as null.
            String courseID = AppPreferences.getInstance().readString("xjbk_courseID", null);
            String cwareID = AppPreferences.getInstance().readString("xjbk_cwareID", null);
            String prepareID = AppPreferences.getInstance().readString("xjbk_prepareID", null);
            String syllabusID = AppPreferences.getInstance().readString("xjbk_syllabusID", null);
            com.alibaba.fastjson.JSONObject gUtil = new com.alibaba.fastjson.JSONObject();
            gUtil.put("details", list);
            String details = gUtil.toJSONString();
            Map<String, String> paraMap = new HashMap<String, String>();
            paraMap.put("courseID", courseID);
            paraMap.put("cwareID", cwareID);
            paraMap.put("details", details);
            paraMap.put("prepareID", prepareID);
            paraMap.put("syllabusID", syllabusID);
            String time = DateUtils.format(new Date());
            String pkeySource = PageExtra.getUid() + ApiClient.platformSourceCode + ApiClient.appVersion + time + ApiClient.personalKey + ApiClient.getInstance().getToken();
            paraMap.put("pkey", Md5Utils.md5(pkeySource));
            paraMap.put("time", time);
            String url = ApiPaths.addPrepareLessonItem;
            // Only onSuccess is overridden here, so failures get whatever the base
            // ResponseCallback does.
            ApiClient.getInstance().postForm(url, paraMap, new ResponseCallback() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    com.alibaba.fastjson.JSONObject infoJsonEntity = com.alibaba.fastjson.JSONObject.parseObject(content);
                    if ("1".equals(infoJsonEntity.getString("code"))) {
                        AppPreferences.getInstance().writeString("xjbk_prepareID", infoJsonEntity.getString("prepareID"));
                        // On success, NewNrepareLessonsActivity.finishAll and the static
                        // LessonsDetailListAct.notifyLessonsChanged are called, so the change
                        // reaches screens without passing a reference.
                        NewNrepareLessonsActivity.finishAll();
                        LessonsDetailListAct.notifyLessonsChanged();
                    }
                    ToastUtil.show(ModelApplication.appContext, infoJsonEntity.getString("msg"));

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 提交单个添加项目
     *
     * @param detailid 备课项目ID
     */
    public void addDetailAndSubmit(String detailid, Activity activity) {
        // Wraps a single item in a one-element array so it can go through the same path as bulk
        // submissions.
        com.alibaba.fastjson.JSONArray list = new com.alibaba.fastjson.JSONArray();

        com.alibaba.fastjson.JSONObject gUtil = new com.alibaba.fastjson.JSONObject();
        gUtil.put("detailID", detailid);
        // detailType defaults to an empty string; "type" is added only for detailType "1" or "2".
        // For example, detailType "3" gives {"detailID":id,"detailType":"3"}.
        String detailType = AppPreferences.getInstance().readString("xjbk_detailType", "");
        gUtil.put("detailType", detailType);
        if ("1".equals(detailType) || "2".equals(detailType)) {
            String type = AppPreferences.getInstance().readString("xjbk_type", null);
            gUtil.put("type", type);
        }
        list.add(gUtil);
        // The activity is pushed onto NewNrepareLessonsActivity.activityStack before the request,
        // so the finishAll call made on success can close it.
        NewNrepareLessonsActivity.activityStack.add(activity);
        PrepareDetailApi api = new PrepareDetailApi();
        api.submitDetailList(list);
    }

    /**
     * 将资源列表作为备课项目提交
     *
     * @param resourcesList
     */
    public void submitResources(List<GsonResourceItem.ResourceListEntity> resourcesList) {
        com.alibaba.fastjson.JSONArray list = null;
        // A null list sends nothing at all, while an empty list still submits "details":[].
        if (resourcesList != null) {
            list = new com.alibaba.fastjson.JSONArray();
            // detailType is read once and shared by all entries; each entry's "type" comes from
            // its own resource.
            String detailType = AppPreferences.getInstance().readString("xjbk_detailType", "");
            for (int i = 0; i < resourcesList.size(); i++) {
                com.alibaba.fastjson.JSONObject gUtil = new com.alibaba.fastjson.JSONObject();
                GsonResourceItem.ResourceListEntity resource = resourcesList.get(i);
                gUtil.put("detailID", resource.getResourceID());
                gUtil.put("type", resource.getResourceTypeID());
                gUtil.put("detailType", detailType);
                list.add(gUtil);
            }
            PrepareDetailApi api = new PrepareDetailApi();
            api.submitDetailList(list);
        }
    }

    /**
     * 删除备课项目接口
     */
    public void sendDetailType(final String detailID, final String detailType, String prepareID, final DetailCallback callback) {
        // Deletes one item. callback must not be null, because it is dereferenced in both
        // branches.
        String url = ApiPaths.delPrepareLessonItem;
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("detailID", detailID);
        paras.put("detailType", detailType);
        paras.put("prepareID", prepareID);
        String time = DateUtils.format(new Date());
        String pkeySource = PageExtra.getUid() + ApiClient.platformSourceCode + ApiClient.appVersion + time + ApiClient.personalKey + ApiClient.getInstance().getToken();
        paras.put("pkey", Md5Utils.md5(pkeySource));
        paras.put("time", time);
        ApiClient.getInstance().postForm(url, paras, new ResponseCallback() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // Passes the raw response on without checking "code"; the caller must parse it.
                // Exactly one of result and error is non-null.
                callback.onResult(content, null);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                callback.onResult(null, error);
            }

        });
    }

    /**
     * 删除备课项目接口
     */
    public void sendDetailTypeCallback(final String detailID, final String detailType, String prepareID, String type, final DetailCallback callback) {
        String url = ApiPaths.delPrepareLessonItem;
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("detailID", detailID);
        paras.put("detailType", detailType);
        paras.put("prepareID", prepareID);
        // Same request as sendDetailType plus a "type" field.
        paras.put("type", type);
        String time = DateUtils.format(new Date());
        String pkeySource = PageExtra.getUid() + ApiClient.platformSourceCode + ApiClient.appVersion + time + ApiClient.personalKey + ApiClient.getInstance().getToken();
        paras.put("pkey", Md5Utils.md5(pkeySource));
        paras.put("time", time);
        ApiClient.getInstance().postForm(url, paras, new ResponseCallback() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                com.alibaba.fastjson.JSONObject infoJsonEntity = com.alibaba.fastjson.JSONObject.parseObject(content);
                callback.onResult(content, null);

            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                callback.onResult(null, error);

            }

        });
    }

    /**
     * 删除备课项目，成功后刷新页面
     */
    public void sendDetailTypeAndDismiss(final String detailID, final String detailType, String prepareID, String type, final PrepareDetailListActivity preActivity) {
        // Here the time is computed before the map is built, but the same string still feeds both
        // pkey and "time".
        String url = ApiPaths.delPrepareLessonItem;
        String time = DateUtils.format(new Date());
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("detailID", detailID);
        paras.put("detailType", detailType);
        paras.put("prepareID", prepareID);
        paras.put("type", type);
        String pkeySource = PageExtra.getUid() + ApiClient.platformSourceCode + ApiClient.appVersion + time + ApiClient.personalKey + ApiClient.getInstance().getToken();
        paras.put("pkey", Md5Utils.md5(pkeySource));
        paras.put("time", time);
        // Only onSuccess is overridden, so on failure preActivity is neither refreshed nor given a
        // toast.
        ApiClient.getInstance().postForm(url, paras, new ResponseCallback() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                com.alibaba.fastjson.JSONObject infoJsonEntity = com.alibaba.fastjson.JSONObject.parseObject(content);
                if ("1".equals(infoJsonEntity.getString("code"))) {
                    // The page is refreshed only for code "1"; the message is toasted either way,
                    // using preActivity as the context.
                    preActivity.refreshData();
                }
                ToastUtil.show(preActivity, infoJsonEntity.getString("msg"));
            }

        });

    }

    /**
     * 修改备课标题
     */
    public void saveTheme(String prepareID, String syllabusID, final String theme, final ThemeCallback callback) {
        // Renames a preparation; theme is sent as given.
        String url = ApiPaths.updatePrepareTitle;
        Map<String, String> paras = new HashMap<String, String>();
        String time = DateUtils.format(new Date());
        paras.put("prepareID", prepareID);
        paras.put("syllabusID", syllabusID);
        paras.put("theme", theme);
        String pkeySource = PageExtra.getUid() + ApiClient.platformSourceCode + ApiClient.appVersion + time + ApiClient.personalKey + ApiClient.getInstance().getToken();
        paras.put("pkey", Md5Utils.md5(pkeySource));
        paras.put("time", time);
        // Uses requestWithParams instead of the postForm used by every other request in this
        // class.
        ApiClient.getInstance().requestWithParams(url, paras, new ResponseCallback() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                callback.onResult(content, null);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                callback.onResult(null, error);
            }
        });
    }

    /**
     * The success path passes (content, null) and the failure path passes (null, error).
     */
    public interface ThemeCallback {
        void onResult(String result, String error);
    }

    /**
     * Shared by both delete methods with the same (result, error) convention.
     */
    public interface DetailCallback {
        void onResult(String result, String error);
    }

    /**
     * 删除每日任务
     */
    public void submitDailyTask(String dailyTaskID, String cwareID, final DailyTaskCallback callback) {
        String url = ApiPaths.deleteDailyTask;
        String time = DateUtils.format(new Date());
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("dailyTaskID", dailyTaskID);
        paras.put("cwareID", cwareID);
        // Unlike the other requests, dailyTaskID is inserted between the user id and the platform
        // code in the pkey source, so the same id must go in both places.
        String pkeySource = PageExtra.getUid() + dailyTaskID + ApiClient.platformSourceCode + ApiClient.appVersion + time + ApiClient.personalKey + ApiClient.getInstance().getToken();
        paras.put("pkey", Md5Utils.md5(pkeySource));
        paras.put("time", time);
        ApiClient.getInstance().postForm(url, paras, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                callback.onResult(content, null);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                callback.onResult(null, error);
            }
        });
    }

    /**
     * Receives (content, null) on success and (null, error) on failure.
     */
    public interface DailyTaskCallback {
        void onResult(String result, String error);
    }
}
