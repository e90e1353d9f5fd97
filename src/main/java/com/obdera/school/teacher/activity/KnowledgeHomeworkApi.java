/*
 * Sends two signed requests through ApiClient and reports results through KnowledgeCallback.
 * loadKnowledgeChapters fetches the chapters and their points for a course, resets each selection
 * flag and counter on them, and returns them with a null error, or a null list with a message.
 * submitHomework turns the chosen points into a pointID_count list, sends it with the homework
 * name and cwId, and on success returns the new work, paper and class IDs with the name it was
 * given. Both build their pkey from uid, platform code, app version, time, personalKey and token,
 * in that order.
 */
package com.obdera.school.teacher.activity;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.second.module.KnowledgePoints;
import com.obdera.school.second.module.MakeHomeworkResultBean;
import com.obdera.school.teacher.bean.TeacherCreateKnowledgeBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生成知识点作业接口
 */

public class KnowledgeHomeworkApi {

    /**
     * onChaptersLoaded carries either a list or an error message; onHomeworkSubmitted and onError
     * are reached only from submitHomework.
     */
    public interface KnowledgeCallback {
        void onChaptersLoaded(List<TeacherCreateKnowledgeBean.Chapter> chapters, String errMsg);
        void onHomeworkSubmitted(int workId, String workName, int paperId, int classId);
        void onError(String errMsg);
    }

    public void loadKnowledgeChapters(KnowledgeCallback callback, String courseId, String cwId, String cwareId) {
        String url = ApiPaths.chapterPoint;
        Map<String, String> params = new HashMap<String, String>();
        // One timestamp feeds both the time field and the digest, so the two always agree.
        String time = DateUtils.format(new Date());
        params.put("courseID", courseId);
        params.put("ltime", ApiClient.getInstance().getLoginTime());
        params.put("platformSource", ApiClient.platformSourceCode);
        params.put("time", time);
        params.put("userID", PageExtra.getUid());
        params.put("cwID", cwId);
        params.put("cwareID", cwareId);
        params.put("version", ApiClient.appVersion);
        params.put("schoolID", PageExtra.getSchoolId());

        String pkey = Md5Utils.md5(PageExtra.getUid() + ApiClient.platformSourceCode
                + ApiClient.appVersion + time + ApiClient.personalKey + ApiClient.getInstance().getToken());
        params.put("pkey", pkey);

        ApiClient.getInstance().requestWithParams(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                TeacherCreateKnowledgeBean bean = new Gson().fromJson(json, TeacherCreateKnowledgeBean.class);
                // A code other than "1" only toasts the server msg through the application
                // context; the callback is not called on this path, so the caller receives
                // nothing.
                if (!"1".equals(bean.code)) {
                    ToastUtil.show(ModelApplication.context, bean.msg);
                } else {
                    List<TeacherCreateKnowledgeBean.Chapter> chapters = bean.chapterList;
                    // An empty or absent chapter list is reported as an error message rather than
                    // as an empty list.
                    if (chapters == null || chapters.size() == 0) {
                        callback.onChaptersLoaded(null, "未获取到知识点");
                    } else {
                        // Each chapter is cleared to G_CB false with seleteSonNum "0", and each of
                        // its points to C_CB false and num 0, so the returned list starts with
                        // nothing chosen whatever the reply held.
                        for (int i = 0; i < chapters.size(); i++) {
                            chapters.get(i).G_CB = false;
                            chapters.get(i).seleteSonNum = "0";
                            for (int j = 0; j < chapters.get(i).pointList.size(); j++) {
                                chapters.get(i).pointList.get(j).C_CB = false;
                                chapters.get(i).pointList.get(j).num = 0;
                            }
                        }
                        callback.onChaptersLoaded(chapters, null);
                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                // Transport failures use the same callback, with a null list and the client's
                // message.
                callback.onChaptersLoaded(null, errMsg);
            }
        });
    }

    /**
     * 提交知识点作业
     */
    public void submitHomework(KnowledgeCallback callback,
                               ArrayList<KnowledgePoints.PointListBean> points, String workName,
                               String cwId, int num) {
        // pointCnt is the number of entries in points, as text; an empty list gives "0" and an
        // empty pointNumStr.
        String pointCnt = "" + points.size();
        StringBuilder pointNumStr = new StringBuilder();
        for (int i = 0; i < points.size(); i++) {
            pointNumStr.append(points.get(i).getPointID());
            pointNumStr.append("_");
            // A positive num overrides each point's own count. For example, points 12 and 34 with
            // selected counts 3 and 5 give "12_3,34_5" when num is 0, and "12_2,34_2" when num is
            // 2.
            pointNumStr.append(num > 0 ? num : points.get(i).getSelectedNum());
            // The comma goes only between entries, so the string has no trailing separator.
            if (i < points.size() - 1) {
                pointNumStr.append(",");
            }
        }
        String url = ApiPaths.saveHomeWork;
        Map<String, String> params = new HashMap<String, String>();
        String time = DateUtils.format(new Date());
        params.put("ltime", ApiClient.getInstance().getLoginTime());
        params.put("platformSource", ApiClient.platformSourceCode);
        params.put("time", time);
        params.put("userID", PageExtra.getUid());
        params.put("version", ApiClient.appVersion);

        // The digest covers only the user and common request fields, not pointNumStr, workName or
        // cwID.
        String pkey = Md5Utils.md5(PageExtra.getUid() + ApiClient.platformSourceCode
                + ApiClient.appVersion + time + ApiClient.personalKey+ApiClient.getInstance().getToken());
        params.put("pkey", pkey);

        params.put("pointCnt", pointCnt);    //选取的的知识点数
        params.put("pointNumStr", pointNumStr.toString());   //  知识点id_选取作业数量，知识点id_选取作业数量.....
        params.put("workName", workName);   //作业名称
        params.put("cwID", cwId);   //科目
        // classID, outchapterID and chapterID are always sent as "1", whatever the caller chose.
        params.put("classID", "1");
        params.put("outchapterID", "1");
        params.put("chapterID", "1");
        // Putting pointCnt again replaces the earlier entry with the same value, so the map still
        // holds one pointCnt.
        params.put("pointCnt", pointCnt);
        ApiClient.getInstance().requestWithParams(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                MakeHomeworkResultBean bean = new Gson().fromJson(json, MakeHomeworkResultBean.class);
                // Any code other than 1 reports the server msg; on success the name that was sent
                // comes back together with the IDs read from the reply.
                if (bean.getCode() != 1) callback.onError(bean.getMsg());
                else callback.onHomeworkSubmitted(bean.getWorkID(), workName, bean.getPaperID(), bean.getClassID());
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                // The client's error text is replaced by a fixed message.
                callback.onError("服务器错误，请稍后重试。");
            }
        });
    }
}
