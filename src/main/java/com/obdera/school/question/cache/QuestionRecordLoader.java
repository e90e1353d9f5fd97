/*
 * Loads a finished paper or homework record after first getting a token. loadRecord asks
 * TokenManager for a token, and on success requestRecord sends a Volley StringRequest whose
 * handling depends on type. Type "5" reads the body as StuPaperRecord, fills ModelApplication's
 * per-question score map and summary fields, and joins a flat option list to the questions by id.
 * Every other type reads a code, Base64-decodes paramValue, stores a timestamp and spendTime in
 * AppPreferences, and reads a StuHomeWorkRecord sorted by relOrder. Both paths save a
 * StuCommonQuestion list under CacheKeys.QUESTION_LIST_KEY and send 202; failures send 12, and
 * type "4" with a non-"1" code sends 203.
 */
package com.obdera.school.question.cache;

import android.content.Context;
import android.os.Handler;

import com.obdera.frame.activity.BaseApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.crypto.Base64Util;
import com.obdera.school.phone.request2.TokenManager;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.question.bean.StuCommonQuestion;
import com.obdera.school.question.bean.StuHomeWorkRecord;
import com.obdera.school.question.bean.StuPaperRecord;
import com.obdera.school.record.bean.RecordBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试卷/作业记录的加载，解析后把题目列表保存到AppPreferences，结果通过Handler通知
 */
public class QuestionRecordLoader {
    public static final String TAG = QuestionRecordLoader.class.getSimpleName();
    /**
     * 试卷记录
     */
    private static void requestRecord(final Context context, String url, final RecordBean bean,
                                      final String type, final Handler handler) {
        // The StringRequest constructor that takes only a url issues a GET.
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        StuPaperRecord stuPaperRecord;
                        try {
                            // Gson reads the body before the type switch, so a body Gson cannot
                            // parse sends 12 for every type, not only for "5".
                            stuPaperRecord = new com.google.gson.Gson().fromJson(response, StuPaperRecord.class);
                        } catch (com.google.gson.JsonSyntaxException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(12);
                            return;
                        }
                        JSONObject paperObj = null;
                        // Only "5" has its own case, and every other type string, "4" included,
                        // goes to default.
                        switch (type) {
                            case "5":  ////type有5的时候   ModelApplication下的scoreMap     AppPreferences保存key为QUESTION_LIST_KEY ，类型为String
                                if ("1".equals(stuPaperRecord.code)) {
                                    List<StuCommonQuestion> stuCommonQuestions = new ArrayList<>();
                                    for (int i = 0; i < stuPaperRecord.questionInfoList.size(); i++) {
                                        StuPaperRecord.QuestionInfo ques = stuPaperRecord.questionInfoList.get(i);
                                        StuCommonQuestion stuCommonQuestion = new StuCommonQuestion();
                                        // 缓存每题分数
                                        ModelApplication.scoreMap.put(ques.questionID, ques.converScore);
                                        stuCommonQuestion.parentID = ques.parentID;
                                        stuCommonQuestion.questionID = ques.questionID;
                                        stuCommonQuestion.viewTypeName = ques.viewTypeName;
                                        stuCommonQuestion.userAnswer = ques.userAnswer;
                                        stuCommonQuestion.userScore = ques.userScore;
                                        stuCommonQuestion.rightAnswer = ques.rightAnswer;
                                        stuCommonQuestion.ansResult = ques.ansResult;
                                        stuCommonQuestion.quesTypeID = ques.quesTypeID;
                                        stuCommonQuestion.content = ques.content;
                                        stuCommonQuestion.answer = ques.rightAnswer;
                                        stuCommonQuestion.analysis = ques.analysis;
                                        stuCommonQuestion.quesViewType = ques.quesViewType;
                                        stuCommonQuestion.splitScore = ques.splitScore;
                                        stuCommonQuestion.score = ques.score;
                                        List<StuCommonQuestion.QuestionOption> questionOptions = new ArrayList<>();
                                        // Options come in one flat list for the whole paper and
                                        // are matched by questionID, so every question scans the
                                        // full list: 3 questions and 12 options mean 36
                                        // comparisons.
                                        for (int j = 0; j < stuPaperRecord.questionOptionList.size(); j++) {
                                            StuPaperRecord.QuestionOption option = stuPaperRecord.questionOptionList.get(j);
                                            if (ques.questionID == option.questionID) {
                                                StuCommonQuestion.QuestionOption stuQuestionOption = new StuCommonQuestion.QuestionOption();
                                                stuQuestionOption.questionID = option.questionID;
                                                stuQuestionOption.quesOption = option.quesOption;
                                                stuQuestionOption.sequence = option.sequence;
                                                stuQuestionOption.quesValue = option.quesValue;
                                                questionOptions.add(stuQuestionOption);
                                            }
                                        }
                                        stuCommonQuestion.questionOptionList = questionOptions;
                                        stuCommonQuestions.add(stuCommonQuestion);
                                    }

                                    // Written before the ModelApplication fields and message 202,
                                    // so a handler that reads the cache on 202 sees this paper.
                                    AppPreferences.getInstance().writeString(CacheKeys.QUESTION_LIST_KEY, new com.google.gson.Gson().toJson(stuCommonQuestions));
                                    ModelApplication.scoreTotal = stuPaperRecord.rightRate;
                                    ModelApplication.scoreAvg = stuPaperRecord.mainScore;
                                    ModelApplication.scoreMax = stuPaperRecord.spendTime;
                                    ModelApplication.scoreRate = stuPaperRecord.secondScore;
                                    //总分
                                    ModelApplication.scoreMin = stuPaperRecord.totalScore;
                                    handler.sendEmptyMessage(202);
                                } else {
                                    handler.sendEmptyMessage(12);
                                }
                                break;
                            default:
                                try {
                                    // The body is parsed again with org.json to read code and
                                    // paramValue, and a failure here sends 12 and returns.
                                    paperObj = new JSONObject(response);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(12);
                                    return;
                                }
                                String code = paperObj.optString("code");
                                if ("1".equals(code)) {
                                    // Passes the current time in milliseconds together with the
                                    // string formed by type followed by the record id, so type "3"
                                    // and id "88" give "388".
                                    AppPreferences.getInstance().saveLong(
                                            new Date().getTime(),
                                            type
                                                    + bean.getRecordIdValue());

                                    // paramValue holds Base64-encoded JSON, and the decoded text
                                    // feeds both the spendTime read and the Gson parse.
                                    String paramStr = Base64Util
                                            .decode(paperObj.optString("paramValue"));
                                    //试卷 作业  缓存试卷 作业用时
                                    try {
                                        // A JSONException here only skips storing spendTime, and
                                        // the question list is still built below.
                                        JSONObject obj = new JSONObject(paramStr);
                                        if (obj.has("spendTime")) {
                                            final String spend_time = obj.optString("spendTime");
                                            // The underscore keeps this key apart from the
                                            // timestamp key: type "3" and id "88" give "3_88".
                                            AppPreferences.getInstance().saveRawString(type + "_" + bean.getRecordIdValue(), spend_time);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    StuHomeWorkRecord stuHomeWorkRecord = new com.google.gson.Gson().fromJson(paramStr, StuHomeWorkRecord.class);
                                    List<StuCommonQuestion> stuCommonQuestions = new ArrayList<>();
                                    List<StuHomeWorkRecord.Question> quesList = stuHomeWorkRecord.quesList;
                                    // Sorts quesList in place by relOrder ascending, so relOrder
                                    // 3, 1, 2 becomes 1, 2, 3.
                                    Collections.sort(quesList, new Comparator() {
                                        @Override
                                        public int compare(Object lhs, Object rhs) {
                                            StuHomeWorkRecord.Question item1 = (StuHomeWorkRecord.Question) lhs;
                                            StuHomeWorkRecord.Question item2 = (StuHomeWorkRecord.Question) rhs;
                                            return compareQuestions(item1, item2);
                                        }

                                        public int compareQuestions(StuHomeWorkRecord.Question lhs, StuHomeWorkRecord.Question rhs) {
                                            return lhs.relOrder - rhs.relOrder;
                                        }

                                    });
                                    for (int i = 0; i < quesList.size(); i++) {
                                        // Reads from stuHomeWorkRecord.quesList, which is the same
                                        // list just sorted, so the cached order follows relOrder.
                                        StuHomeWorkRecord.Question ques = stuHomeWorkRecord.quesList.get(i);
                                        StuCommonQuestion stuCommonQuestion = new StuCommonQuestion();
                                        stuCommonQuestion.parentID = ques.parentID;
                                        stuCommonQuestion.questionID = ques.questionID;
                                        stuCommonQuestion.viewTypeName = ques.viewTypeName;
                                        stuCommonQuestion.userAnswer = ques.userAnswer;
                                        // userScore and score both take ques.score, so
                                        // QuestionCache's answerMap later gets this value as the
                                        // user's score.
                                        stuCommonQuestion.userScore = ques.score;
                                        stuCommonQuestion.rightAnswer = ques.rightAnswer;
                                        stuCommonQuestion.ansResult = ques.ansResult;
                                        // quesType goes into quesTypeID, which
                                        // QuestionCache.loadQuestions tests for 5 and 4.
                                        stuCommonQuestion.quesTypeID = ques.quesType;
                                        stuCommonQuestion.content = ques.content;
                                        stuCommonQuestion.answer = ques.rightAnswer;
                                        stuCommonQuestion.analysis = ques.analysis;
                                        stuCommonQuestion.quesViewType = ques.quesViewType;
                                        stuCommonQuestion.splitScore = ques.splitScore;
                                        stuCommonQuestion.score = ques.score;
                                        List<StuCommonQuestion.QuestionOption> questionOptions = new ArrayList<>();
                                        // Unlike type "5", each question carries its own
                                        // optionList here, so no matching by id is needed.
                                        for (int j = 0; j < ques.optionList.size(); j++) {
                                            StuHomeWorkRecord.Question.Option option = ques.optionList.get(j);
                                            StuCommonQuestion.QuestionOption stuQuestionOption = new StuCommonQuestion.QuestionOption();
                                            stuQuestionOption.questionID = option.questionID;
                                            stuQuestionOption.quesOption = option.quesOption;
                                            stuQuestionOption.sequence = option.sequence;
                                            stuQuestionOption.quesValue = option.quesValue;
                                            questionOptions.add(stuQuestionOption);
                                        }
                                        stuCommonQuestion.questionOptionList = questionOptions;
                                        stuCommonQuestions.add(stuCommonQuestion);
                                    }
                                    // Replaces the shared list before 202 is sent, as the type "5"
                                    // branch does.
                                    AppPreferences.getInstance().writeString(CacheKeys.QUESTION_LIST_KEY, new com.google.gson.Gson().toJson(stuCommonQuestions));
                                    handler.sendEmptyMessage(202);
                                } else if ("4".equals(type)) {
                                    handler.sendEmptyMessage(203);
                                } else {
                                    handler.sendEmptyMessage(12);
                                }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, such as a timeout or an error status, reports 12.
                handler.sendEmptyMessage(12);
            }
        });
        // Queued on the shared queue from BaseApplication, and the listeners above run when Volley
        // completes the request.
        BaseApplication.getRequestQueue().add(request);
    }

    /**
     * Public entry point: the record request is sent only from the token callback, so nothing is
     * fetched until TokenManager reports success.
     */
    public static void loadRecord(final Context context, final String url, final RecordBean bean,
                                  final String type, final Handler handler) {
        // tokenmanager中完成了，请求token以及token请求完成后 的回调
        TokenManager tokenManager = new TokenManager();
        // The callback is set before requestToken so that it is in place when the token result
        // arrives.
        tokenManager.setCallback(new TokenManager.TokenCallback() {
            @Override
            public void onSuccess() {
                requestRecord(context, url, bean, type, handler);
            }

            @Override
            public void onFailure() {
            }
        });
        tokenManager.requestToken();
    }

}
