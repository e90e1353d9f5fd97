/*
 * Requests every question of a paper for the current student and caches the result for the
 * question screens. fetchPaperQuestions builds a signed GET URL and adds it to the application's
 * shared Volley queue. The response goes to parsePaperQuestions, which stores the raw JSON in
 * ExamPaperCache, saves the subject list, maps each question and its options into
 * StuCommonQuestion objects, and writes that list as JSON under CacheKeys.QUESTION_LIST_KEY. The
 * caller's Handler then gets message 14 when the list is written, or 12 on a network or JSON
 * failure.
 */
package com.obdera.school.question.cache;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.question.bean.StuCommonQuestion;
import com.obdera.school.question.bean.StuPaperDoQuestion;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.ExamPaperCache;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：获取试卷题目信息
 */
public class PaperQuestionLoader {

    /**
     * Only the response path touches the Handler and the cache, so callers should treat the cached
     * list as ready only after message 14 arrives; a response whose code is not "1" sends no
     * message at all.
     */
    public static void fetchPaperQuestions(final Context context, final Handler handler, final Paper paper, String cwareID) {
        AppLog.logDebug(">] 网络请求获取试卷的题目新版 学生用 getPaperQuestionDataFromNetNew");
        Map<String, String> params = new HashMap<String, String>();
        // 格式化时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // The date string is computed once because the same value goes both into pkey and into the
        // time parameter.
        String currenttime = DateUtils.formatDate(new Date());
        // md5(uid+platformSource+version+time+secret)
        String pkey = Md5Utils.md5(PageExtra.getUid() + "1"
                + AppInfo.getVersionName(BaseApplication.appContext) + currenttime
                + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") +
                AppPreferences.getInstance().getPrivateKey());

        params.put("pkey", pkey);
        params.put("ltime", AppPreferences.getInstance().getLongTime());
        params.put("platformSource", "1");
        params.put("time", currenttime);
        params.put("version", AppInfo.getVersionName(BaseApplication.appContext));
        // 用户id
        params.put("userID", PageExtra.getUid());
        // 试卷id
        params.put("paperID", paper.getPaperID());
        params.put("cwID", paper.getCwID());
        // 课件ID
        params.put("cwareID", cwareID);
        params.put("isSet", "2");

        String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
                + BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW");
        // The parameters are folded into the URL by StringUtil.buildUrl; this three-argument
        // Volley StringRequest is a GET with no body.
        url = StringUtil.buildUrl(url, params);
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Volley delivers responses on the main thread, so parsing, cache writes
                        // and the Handler message all run there.
                        PaperQuestionLoader.parsePaperQuestions(handler, paper, s);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.show(context, "出现一个未知错误，请重试下");
                        // Message 12 tells the caller the load failed, after the toast has been
                        // shown.
                        handler.sendEmptyMessage(12);
                    }
                });

        // One request queue is shared by every call.
        BaseApplication.getRequestQueue().add(request);
    }

    /**
     * Expects the whole response body as s; only JSONException is caught here, so a body that is
     * not a JSON object reports failure with 12.
     */
    public static void parsePaperQuestions(Handler handler, Paper paper, String s) {
        try {
            JSONObject json = new JSONObject(s);
            String code = json.optString("code");
            if ("1".equals(code)) {
                // The raw body is cached under "GBExam" + user id + paper id before mapping, and
                // loadPaper reads it back under that same key, so both calls must build identical
                // keys.
                ExamPaperCache.getInstance().savePref("GBExam" + PageExtra.getUid() + paper.getPaperID(), s);
                ExamPaperCache.getInstance().loadPaper("GBExam" + PageExtra.getUid() + paper.getPaperID());
                JSONArray jsonArray = json.optJSONArray("entrySubjectList");
                // Subjects are saved only when the array is present and non-empty; see
                // cacheSubjectList.
                QuestionHelper.cacheSubjectList(jsonArray);
                // The same body is parsed a second time, with Gson, into a typed bean that
                // supplies the question list.
                StuPaperDoQuestion bean = new Gson().fromJson(s,
                        StuPaperDoQuestion.class);

                // 加载题目列表
                List<StuCommonQuestion> quesList = new LinkedList<StuCommonQuestion>();
                // Questions keep the order in which the server lists them.
                for (int j = 0; j < bean.questionList.size(); j++) {
                    StuPaperDoQuestion.Question question = bean.questionList.get(j);
                    StuCommonQuestion stuCommonQuestion = new StuCommonQuestion();
                    stuCommonQuestion.parentID = question.parentID;
                    stuCommonQuestion.questionID = question.questionID;
                    stuCommonQuestion.rightAnswer = question.rightAnswer;
                    stuCommonQuestion.answer = question.rightAnswer;// 和rightAnswer是一样的
                    stuCommonQuestion.quesTypeID = question.quesType;
                    stuCommonQuestion.viewTypeName = question.typeTitle;
                    stuCommonQuestion.content = question.content;
                    stuCommonQuestion.analysis = question.analysis;
                    stuCommonQuestion.quesViewType = question.quesViewType;
                    stuCommonQuestion.splitScore = question.splitScore;
                    stuCommonQuestion.score = question.score;
                    stuCommonQuestion.showSerialNum = question.showSerialNum;
                    // 加载选项列表
                    List<StuCommonQuestion.QuestionOption> optionList = new ArrayList<StuCommonQuestion.QuestionOption>();
                    for (int k = 0; k < question.optionList.size(); k++) {
                        StuPaperDoQuestion.Question.QuestionOption opt = question.optionList.get(k);
                        // Only options whose questionID matches the enclosing question are kept,
                        // so an option listed under another question is dropped.
                        if (question.questionID == opt.questionID) {
                            StuCommonQuestion.QuestionOption option = new StuCommonQuestion.QuestionOption();
                            option.questionID = opt.questionID;
                            option.quesOption = opt.quesOption;
                            option.sequence = opt.sequence;
                            option.quesValue = opt.quesValue;
                            optionList.add(option);
                        }

                    }
                    stuCommonQuestion.questionOptionList = optionList;
                    quesList.add(stuCommonQuestion);
                }
                // Writing the list replaces whatever a previous load stored under the shared key.
                AppPreferences.getInstance().writeString(CacheKeys.QUESTION_LIST_KEY,
                        new Gson().toJson(quesList));
                // 14 is sent only after the list has been written, so a receiver can read it at
                // once.
                handler.sendEmptyMessage(14);
            }
        } catch (JSONException e) {
            // A body that is not valid JSON reaches here and reports failure with 12.
            handler.sendEmptyMessage(12);
            e.printStackTrace();
        }
    }
}
