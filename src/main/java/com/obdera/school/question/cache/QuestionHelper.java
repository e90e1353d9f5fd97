/*
 * Loads and reshapes questions for homework, video papers, mistake books and favourites, and opens
 * the screens for asking about a question. The video and mistake fetches send signed requests
 * through the shared Volley queue or ApiClient, map each response into StuCommonQuestion objects,
 * store the list as JSON under CacheKeys.QUESTION_LIST_KEY and the subjects through
 * cacheSubjectList, then notify the caller's Handler: 14 for video papers, 933 for mistakes, 12 on
 * failure. convertHomeworkMap sorts homework positions by type and hands them to
 * buildScoreEntries, which groups consecutive same-type positions into QuesPart summaries. Each
 * fetch overwrites the shared cached list, so callers should read it only after their success
 * message.
 */
package com.obdera.school.question.cache;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.obdera.frame.activity.BaseApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.crypto.Base64Util;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.course.player.pointtest.PointTestInfo;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.exam.newexam.data.entity.QuesPart;
import com.obdera.school.faq.entity.FaqQuestion;
import com.obdera.school.faq.util.FaqParamsBuilder;
import com.obdera.school.faq.ui.FaqAskLandscapeNewActivity;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.phone.entity.FaqPluger;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.question.bean.StuCommonQuestion;
import com.obdera.school.question.bean.StuMistakeBean;
import com.obdera.school.question.bean.StuVideoDoQuestion;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.store.api.StoreUrlBuilder;
import com.obdera.school.store.net.CollectSyncRequest;
import com.obdera.school.util.ExamPaperCache;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：易错，错题本，收藏等题目的获取和处理助手类
 */
public class QuestionHelper {

    /**
     * 作业类型处理位置列表和全部的习题 得到处理过的题型列表
     */
    public static QuesPart[] convertHomeworkMap(HashMap<String, QuestionPosition> positions, HashMap<String, HomeworkQuestion> detailMap) {
        // Only the map values are used; a null map yields an empty list and so an empty array.
        ArrayList<QuestionPosition> childs = new ArrayList<QuestionPosition>();
        if (positions != null && positions.entrySet() != null) {
            for (Map.Entry<String, QuestionPosition> entry : positions
                    .entrySet()) {
                childs.add(entry.getValue());
            }
        }
        // 排序
        Collections.sort(childs, new Comparator() {
            // Orders positions by ascending question type so buildScoreEntries sees each type as
            // one consecutive run; Collections.sort is stable, so positions of equal type keep the
            // HashMap's iteration order.
            public int compare(Object lhs, Object rhs) {
                QuestionPosition ps = (QuestionPosition) lhs;
                QuestionPosition ps2 = (QuestionPosition) rhs;
                return ps.getQuesType() - ps2.getQuesType();
            }
        });
        return buildScoreEntries(childs, detailMap);
    }

    /**
     * 根据习题的位置以及总的习题map得到整理后的习题集合
     */

    public static QuesPart[] buildScoreEntries(ArrayList<QuestionPosition> childs, HashMap<String, HomeworkQuestion> detailMap) {
        // Walks the positions once, opening a new QuesPart whenever the type differs from the
        // previous one and otherwise raising the current part's count, so input must already be
        // grouped by type. Example: types 1, 1, 3 give two parts with counts 2 and 1, while
        // unsorted 1, 3, 1 gives three parts.
        float score;
        // 装载所有大题
        ArrayList<QuesPart> list = new ArrayList<QuesPart>();
        int questionType = -1;
        int index = -1;
        int qstNum = 0;
        for (QuestionPosition qp : childs) {
            int qpt = qp.getQuesType();
            // questionType and index both start at -1, so the first position opens a part and
            // index becomes 0.
            if (!(qpt == questionType)) {
                questionType = qpt;
                // A part's score comes from the cached question at the first position of its run,
                // or 0 when QuestionCache has no entry for it.
                HomeworkQuestion p = QuestionCache.getQuestion(qp.getQuestionId());
                if (p != null) {
                    score = p.getScore();
                } else {
                    score = 0;
                }
                QuesPart scoreEntry = new QuesPart();
                scoreEntry.setName(qp.getPartName()); // 标示题型的大题
                scoreEntry.setScore(score);
                scoreEntry.setQuestionCount(1);
                list.add(scoreEntry);
                qstNum = 1;
                index++;
            } else {
                // qstNum counts positions in the current run and is reset to 1 each time a new
                // part opens.
                qstNum++;
                QuesPart se = list.get(index);
                se.setQuestionCount(qstNum);
            }
        }
        // Parts appear in the order their runs occur in childs.
        return list.toArray(
                new QuesPart[list.size()]);
    }


    /**
     * 从记录列表中提问
     */
    public static void askQuestionFromRecord(final Context context, RecordBean recordBean, String siteCourseId, String qNo, Paper paper, String qNoName) {
        // When no site course id is passed, the record's value is used; if it is still empty the
        // method does nothing.
        if (TextUtils.isEmpty(siteCourseId) && recordBean != null) {
            siteCourseId = recordBean.getSiteCourseIdValue();//站点课程ID
        }


        if (!TextUtils.isEmpty(siteCourseId)) {
            Intent i = new Intent();
            i.putExtra("siteCourseID", siteCourseId);
            i.putExtra("QNo", qNo);
            i.putExtra("QNoName", qNoName);
            // The paper's display name wins over the record's value; with neither, the extra is
            // left unset.
            if (paper != null) {
                i.putExtra("QNoPaperName", paper.getPaperViewName());
            } else if (recordBean != null) {
                i.putExtra("QNoPaperName", recordBean.getPaperViewIdValue());
            }

            i.putExtra("type", 1);
            // The intent is handed to a FaqPluger and launched through pluger.start(context)
            // rather than started directly.
            FaqPluger pluger =new FaqPluger("相关答疑","");
            pluger.setType(2);
            pluger.setIntent(i);
            pluger.start(context);

        }
    }


    /**
     * Opens the landscape ask screen only when the point-test info has a course id; qo and
     * hstQuestion must be non-null, since both are dereferenced.
     */
    public static void askQuestionLandscape(final Context context, HomeworkQuestion hstQuestion, PointTestInfo qo){
        if (StringUtil.isNotEmpty(qo.getCourseId())) {
            Intent i = new Intent(context, FaqAskLandscapeNewActivity.class);
            i.putExtra("qNoName", hstQuestion.getQNoName());

            // The FaqQuestion carries fixed category and FAQ type values plus the course id, and
            // is sent both as an extra and inside the parameter map.
            FaqQuestion question = new FaqQuestion();
            question.setCategoryID("16");
            question.setCourseID(qo.getCourseId());
            question.setFaqType("0");



            i.putExtra("question", question);
            // The map from FaqParamsBuilder holds the user id and name, the question, the fixed
            // value 20 and the question id as a string.
            i.putExtra("maps", new FaqParamsBuilder().build(PageExtra.getUid(), PageExtra.getUserName(), question, 20, hstQuestion.getQuestionId()+"", ""));

            i.putExtra("type", 2);

            context.startActivity(i);
        }
    }


    /**
     * 获取视频做题的题目 学生用
     */
    public static void fetchVideoPaperQuestions(final Context context, final Handler handler, final Paper paper) {

        // Requests a video paper's questions and options. Success sends 14, network or JSON errors
        // send 12, and a code other than "1" also sends 12.
        Map<String, String> params = new HashMap<String, String>();

        // 格式化时间
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd");
        // The same day-resolution date string goes into both pkey and time.
        String currenttime = formatter.format(new Date());
        // pkey=md5(视频试卷ID+platformSource+time+secret)
        String pkey = Md5Utils.md5(paper.getPaperViewID()
                + "1" + currenttime + BaseConfig.getInstance().getConfig()
                .getProperty("PERSONAL_KEY3") + AppPreferences.getInstance().getPrivateKey());

        // Unlike PaperQuestionLoader, the signature starts from the paper view id instead of the
        // user id and leaves out the app version.
        params.put("pkey", pkey);
        params.put("time", currenttime);
        params.put("paperViewID", paper.getPaperViewID());
        params.put("userID", PageExtra.getUid());
        params.put("classID", PageExtra.getClassId());
        params.put("courseID", paper.getCourseID());
        params.put("platformSource", "1");
        // A fresh random long makes every request URL different, even for the same paper on the
        // same day.
        params.put("random", String.valueOf(new Random().nextLong()));
        params.put("ltime", AppPreferences.getInstance().getLongTime());

        // Uses the endpoint property without the _NEW suffix that PaperQuestionLoader uses.
        String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
                + BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE");
        url = StringUtil.buildUrl(url, params);

        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            String code = json.optString("code");
                            // The body is cached under the bare paper id and reloaded before the
                            // code is checked, so responses with other codes are cached as well.
                            ExamPaperCache.getInstance().savePref(paper.getPaperID(), s);
                            ExamPaperCache.getInstance().loadPaper(paper.getPaperID());
                            if ("1".equals(code)) {
                                JSONArray jsonArray = json.optJSONArray("entrySubjectList");
                                QuestionHelper.cacheSubjectList(jsonArray);
                                StuVideoDoQuestion bean = new Gson().fromJson(s, StuVideoDoQuestion.class);
                                // 加载题目列表
                                List<StuCommonQuestion> quesList = new LinkedList<StuCommonQuestion>();
                                // Questions come from questionInfoList; answer is taken from the
                                // question's own answer field, while rightAnswer and showSerialNum
                                // are left unset.
                                for (int j = 0; j < bean.questionInfoList.size(); j++) {
                                    StuVideoDoQuestion.Question question = bean.questionInfoList.get(j);
                                    StuCommonQuestion stuCommonQuestion = new StuCommonQuestion();
                                    stuCommonQuestion.parentID = question.parentID;
                                    stuCommonQuestion.questionID = question.questionID;
                                    stuCommonQuestion.answer = question.answer;
                                    stuCommonQuestion.quesTypeID = question.quesTypeID;
                                    stuCommonQuestion.viewTypeName = question.viewTypeName;
                                    stuCommonQuestion.content = question.content;
                                    stuCommonQuestion.analysis = question.analysis;
                                    stuCommonQuestion.quesViewType = question.quesViewType;
                                    stuCommonQuestion.splitScore = question.splitScore;
                                    stuCommonQuestion.score = question.score;
                                    // 加载选项列表
                                    List<StuCommonQuestion.QuestionOption> optionList = new ArrayList<StuCommonQuestion.QuestionOption>();
                                    // Options sit in one list on the bean, so every question scans
                                    // the whole list and keeps those with its questionID; 20
                                    // questions and 80 options mean 1600 checks.
                                    for (int k = 0; k < bean.questionOptionList.size(); k++) {
                                        StuVideoDoQuestion.QuestionOption opt = bean.questionOptionList.get(k);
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
                                // Overwrites the shared question list before signalling 14.
                                AppPreferences.getInstance().writeString(CacheKeys.QUESTION_LIST_KEY, new Gson().toJson(quesList));
                                handler.sendEmptyMessage(14);
                            } else {
                                // A code other than "1" reports failure with 12 even though the
                                // body was already cached.
                                handler.sendEmptyMessage(12);
                            }
                        } catch (JSONException e) {
                            handler.sendEmptyMessage(12);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(context, "出现一个未知错误，请重试下");
                handler.sendEmptyMessage(12);
            }
        });

        BaseApplication.getRequestQueue().add(request);
    }


    /**
     * 获取错题列表
     *
     * @param startRow 开始行
     */
    public static void fetchMistakeQuestions(final Context context,
                                             String courseID, String startRow, String pointID,
                                             String chapterID, final Handler handler) {
        // A null context returns at once with no Handler message.
        if (context == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        String currenttime = DateUtils.formatDate(new Date());

        params.put("courseID", courseID);
        params.put("startRow", startRow);
        params.put("pointID", pointID);
        params.put("chapterID", chapterID);
        // The signature covers user id, course id, start row, ApiClient's personal key and token;
        // pointID, chapterID and time are sent but not part of it.
        params.put("pkey", Md5Utils.md5(
                PageExtra.getUid() + courseID
                        + startRow + ApiClient.personalKey
                        + ApiClient.getInstance().getToken()));
        params.put("time", currenttime);

        // ApiClient runs the request; the callback routes success and failure to the Handler.
        ApiClient.getInstance().requestWithParams(ApiPaths.userErrorQuestionGB,
                params, new ResponseCallback() {
                    @Override
                    public void onSuccess(String orgJsonData) {
                        super.onSuccess(orgJsonData);
                        try {
                            JSONObject orgJson = new JSONObject(orgJsonData);
                            if (orgJson.getString("code").equals("1")) {
                                // The payload is Base64-encoded JSON inside paramValue and is
                                // decoded before subjects or questions are read.
                                String paramValue = Base64Util
                                        .decode(orgJson.getString("paramValue"));
                                // 获得参考科目
                                JSONObject paramValueJson = new JSONObject(
                                        paramValue);
                                JSONArray subjects = paramValueJson
                                        .optJSONArray("entrySubjectList");
                                cacheSubjectList(subjects);
                                // 获取参考科目完毕

                                // 做题
                                StuMistakeBean mistakeBean = new Gson()
                                        .fromJson(
                                                paramValue, StuMistakeBean.class);
                                // 加载题目列表
                                List<StuCommonQuestion> quesList = new LinkedList<StuCommonQuestion>();
                                // 对所有的题按照relOrder进行排序
                                List<StuMistakeBean.ErrorQurs> errorQursList = mistakeBean.errorQursList;
                                // Sorts the bean's list in place by ascending relOrder, e.g.
                                // relOrder 3, 1, 2 becomes 1, 2, 3, so the saved list follows that
                                // order.
                                Collections.sort(errorQursList,
                                        new Comparator<StuMistakeBean.ErrorQurs>() {
                                            public int compare(
                                                    StuMistakeBean.ErrorQurs lhs,
                                                    StuMistakeBean.ErrorQurs rhs) {
                                                return lhs.relOrder - rhs.relOrder;// 按照relOrder排序
                                            }
                                        });
                                // ///////按照relOrder排序结束
                                for (int j = 0; j < errorQursList.size(); j++) {
                                    StuMistakeBean.ErrorQurs question = errorQursList
                                            .get(j);
                                    StuCommonQuestion stuCommonQuestion = new StuCommonQuestion();
                                    stuCommonQuestion.parentID = question.parentID;
                                    stuCommonQuestion.locationDesc=question.locationDesc;
                                    stuCommonQuestion.questionID = question.questionID;
                                    stuCommonQuestion.rightAnswer = question.rightAnswer;
                                    // quesRight is stored as its string form.
                                    stuCommonQuestion.quesRight = question.quesRight+"";
                                    stuCommonQuestion.answer = question.rightAnswer;// 和rightAnswer是一样的
                                    stuCommonQuestion.quesTypeID = question.quesType;
                                    stuCommonQuestion.viewTypeName = question.viewTypeName;
                                    stuCommonQuestion.content = question.content;
                                    stuCommonQuestion.analysis = question.analysis;
                                    stuCommonQuestion.quesViewType = question.quesViewType;
                                    stuCommonQuestion.splitScore = question.splitScore;
                                    stuCommonQuestion.score = question.score;
                                    // The shown serial number is relOrder itself, so gaps in
                                    // relOrder appear as gaps in the numbering.
                                    stuCommonQuestion.showSerialNum = question.relOrder;
                                    // 加载选项列表
                                    List<StuCommonQuestion.QuestionOption> optionList = new ArrayList<StuCommonQuestion.QuestionOption>();
                                    // Every option listed under an error question is kept; there
                                    // is no questionID filter here, unlike the paper loaders.
                                    for (int k = 0; k < question.optionList.size(); k++) {
                                        StuMistakeBean.ErrorQurs.Option opt = question.optionList.get(k);
                                        StuCommonQuestion.QuestionOption option = new StuCommonQuestion.QuestionOption();
                                        option.questionID = opt.questionID;
                                        option.quesOption = opt.quesOption;
                                        option.sequence = opt.sequence;
                                        option.quesValue = opt.quesValue;
                                        optionList.add(option);
                                    }
                                    stuCommonQuestion.questionOptionList = optionList;

                                    quesList.add(stuCommonQuestion);
                                }
                                AppPreferences.getInstance().writeString(CacheKeys.QUESTION_LIST_KEY, new Gson().toJson(quesList));
                                // Success uses message 933 rather than 14, so a shared Handler can
                                // tell a mistake load from a paper load.
                                handler.sendEmptyMessage(933);
                            } else {
                                handler.sendEmptyMessage(12);
                            }
                        } catch (Exception e) {
                            // Any exception thrown while parsing or mapping reports 12; getString
                            // throws if code or paramValue is missing.
                            handler.sendEmptyMessage(12);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String e) {
                        super.onFailure(e);
                        // Transport failures reported by ApiClient also send 12.
                        handler.sendEmptyMessage(12);
                    }
                });
    }


    /**
     * 获取收藏的题目
     */
    public static void fetchStoredQuestions(Context context, String cwareID, String paperViewID, String qNo, String startRow, final Handler handler) {
        // A null context returns with no message.
        if (context == null) {
            return;
        }
        // The chapter question URL is built by StoreUrlBuilder from the courseware id, start row,
        // paper view id and question number.
        StoreUrlBuilder builder = new StoreUrlBuilder(context);
        String url = builder.buildChapterQuestionUrl(cwareID, startRow, paperViewID, qNo);


        // CollectSyncRequest receives the Handler and handles the response itself; this method
        // only adds message 12 for network errors.
        CollectSyncRequest request = new CollectSyncRequest(handler, context, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                handler.sendEmptyMessage(12);
            }
        });
        BaseApplication.getRequestQueue().add(request);
    }

    /**
     * 缓存参考科目
     */
    public static void cacheSubjectList(JSONArray jsonArray) {
        // A null or empty array leaves the previously saved subject list in place rather than
        // clearing it.
        if (null != jsonArray && jsonArray.length() > 0) {
            AppPreferences.getInstance().saveSubjectList(jsonArray.toString());
        }
    }

}
