/*
 * Turns a learner's answers into graded results and posts them to the exam and homework servers
 * with Volley. The answers arrive as a map from question id to UserAnswer, and each kind of test
 * has its own flow: homework, paper, in-class exam and knowledge-point test. Each flow looks up
 * question data in QuestionCache, builds QuestionResult objects, derives record and error lists
 * from them, and sends wrong questions through HomeworkApi tagged with a numeric location string.
 * The homework, exam and point-test flows first ask TokenManager for a token and post only once
 * its callback reports success. The UI learns the outcome from an "ACTION_SUBMIT_SUCCESS"
 * broadcast, whose boolean "result" extra tells success from failure and which may also carry a
 * "msg" extra.
 */
package com.obdera.school.question.cache;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alibaba.fastjson.JSON;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.course.player.pointtest.PointTestInfo;
import com.obdera.school.exam.dao.ExamDataAccess;
import com.obdera.school.exam.entity.ErrorQuestion;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.exam.entity.RecordQuestion;
import com.obdera.school.exam.entity.RecordResult;
import com.obdera.school.exam.helper.ExamJsonHelper;
import com.obdera.school.exam.newexam.data.entity.ExamResultBean;
import com.obdera.school.exam.newexam.data.entity.UserAnswer;
import com.obdera.school.exam.newexam.util.QuestionTypeUtil;
import com.obdera.school.golessons.common.ActionQueryBuilder;
import com.obdera.school.homework.entity.ChapterTask;
import com.obdera.school.homework.entity.HomeworkEntity;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionResult;
import com.obdera.school.homework.util.HomeworkApi;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.request2.TokenManager;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.question.GBDoQuestionActivity;
import com.obdera.school.ts.lesson.PrepareIdStore;
import com.obdera.school.websocket.ActionStateSender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; every member is static and reads app-wide singletons such as BaseConfig,
 * AppPreferences, PageExtra and the static application context used for broadcasts.
 */
public class ExamSubmitHelper {

    /**
     * Grades homework answers with collectQuestionResults and uploads the wrong ones right away
     * with location "2", then requests a token. The answer JSON is built and posted by
     * submitHomeworkQuestion only inside the success callback, so a token failure leaves the error
     * upload queued but no homework record sent.
     */
    public static void submitHomeworkAnswers(final Context context, HashMap<String, UserAnswer> map, final ChapterTask entity,
                                             final HomeworkEntity homeworkEntity, final ExamResultBean rs) {
        final ArrayList<QuestionResult> questionResults = collectQuestionResults(map);

        final ArrayList<RecordResult> recordResults = toRecordResults(questionResults);

        uploadErrorQuestions(context, questionResults, homeworkEntity.getCwId(), "2");
        //获取token
        TokenManager tokenManager = new TokenManager();
        tokenManager.setCallback(new TokenManager.TokenCallback() {

            @Override
            public void onSuccess() {
                // buildAnswersJson never returns null. With no known-type question it yields an
                // object with an empty "answers" array, which passes the empty-string check in
                // submitHomeworkQuestion.
                String result = buildAnswersJson(questionResults);
                submitHomeworkQuestion(context, result, recordResults,
                        entity, homeworkEntity, rs);
            }

            @Override
            public void onFailure() {
                // A failed token request ends the submission with a false "result" broadcast;
                // nothing is retried here.
                broadcastSubmitFlag(false);
            }
        });
        tokenManager.requestToken();
    }

    /**
     * Paper submission with no token step. Answers are graded by plain string comparison in
     * buildQuestionResults, turned into record rows, uploaded as wrong questions and then posted
     * by submitPaperRecord.
     */
    public static void submitPaperAnswers(final Context context, ArrayList<String> imgList, HashMap<String, UserAnswer> quesAnsMap
            , Paper paperVo, final ExamResultBean rs, final String spendTimeTmp) {
        //将Map类型转换成ArrayList类型
        ArrayList<QuestionResult> qResultList = buildQuestionResults(quesAnsMap);

        final ArrayList<RecordResult> rdRltList = toRecordResults(qResultList);

        final ArrayList<RecordQuestion> rdQuesList = toRecordQuestions(qResultList);

        String tyep;
        // Picks the location code for the error upload: a paper use of "6" reports "4", and any
        // other value, null included, reports "5". Calling equals on the constant keeps a null
        // paper use from throwing.
        if ("6".equals(paperVo.getPaperUse())) {
            tyep = "4";
        } else {
            tyep = "5";
        }
        uploadErrorQuestions(context, qResultList, paperVo.getCwID(), tyep);
        // The (int) cast truncates toward zero, so a fractional score such as 87.5 goes out as 87.
        // Only the seconds and the score are taken from the bean, and spendTimeTmp travels on as
        // the date argument.
        submitPaperRecord(paperVo, rs.getSpendTimeSecond(), (int) rs.getExamScore(),
                imgList, rdRltList, rdQuesList, spendTimeTmp);
    }

    /**
     * 提交快速检测记录
     *
     * @param paperVo
     * @param spendTime
     * @param score
     * @param imgList
     * @param rdRltList
     * @param rdQuesList
     */
    private static void submitPaperRecord(Paper paperVo, int spendTime,
                                          int score, ArrayList<String> imgList,
                                          ArrayList<RecordResult> rdRltList,
                                          ArrayList<RecordQuestion> rdQuesList, String date) {


        // If anything in the try block throws before this is assigned, it stays null and the check
        // below routes the flow to the failure broadcast.
        JSONArray questionsJsonArray = null;
        //提交试卷成绩
        ArrayList<JSONObject> paperScoresList = new ArrayList<>();
        //提交试卷得分信息
        try {
            JSONObject obj = new JSONObject();
            obj.put("paperViewID", paperVo.getPaperViewID());
            obj.put("spendTime", spendTime);
            obj.put("paperID", paperVo.getPaperID());
            obj.put("CwID", paperVo.getCwID());
            questionsJsonArray = ExamJsonHelper.toQuestionArray(rdQuesList);
            obj.put("question", questionsJsonArray);
            paperScoresList.add(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A paper with no question entries is not sent at all; the caller sees only a false
        // "result" broadcast.
        if (questionsJsonArray != null && questionsJsonArray.length() != 0) {
            submitPaperScores(paperScoresList, rdRltList, score, paperVo, spendTime, date, imgList);
        } else {
            broadcastSubmitFlag(false);
        }
    }

    /**
     * Variant of submitPaperAnswers that posts to the newer score interface with per-question
     * fields in a flat form map. It queues the score request first and the wrong-question upload
     * afterwards, always with location "5" whatever the paper use.
     */
    public static void uploadPaperAnswers(Context context, ArrayList<String> imgList,
                                          HashMap<String, UserAnswer> quesAnsMap, Paper paperVo,
                                          ExamResultBean rs, String date) {
        ArrayList<QuestionResult> qResultList = buildQuestionResults(quesAnsMap);
        ArrayList<RecordResult> rdRltList = toRecordResults(qResultList);
        ArrayList<RecordQuestion> rdQuesList = toRecordQuestions(qResultList);
        //提交试卷得分信息
        submitQuestionInfos(paperVo, rs.getSpendTimeSecond(), (int) rs.getExamScore(),
                imgList, rdRltList, rdQuesList, date);
        uploadErrorQuestions(context, qResultList, paperVo.getCwID(), "5");
    }

    private static void submitQuestionInfos(Paper paperVo, int spendTime,
                                            int score, ArrayList<String> imgList,
                                            ArrayList<RecordResult> rdRltList,
                                            ArrayList<RecordQuestion> rdQuesList, String date) {
        // Form fields for the newer paper interface; submitPaperScoresNew later adds the user,
        // time, version and signature keys to this same map.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("paperID", paperVo.getPaperID());
        paramsMap.put("spendTime", "" + spendTime);
        paramsMap.put("paperID", paperVo.getPaperID());
        paramsMap.put("cwID", paperVo.getCwID());
        paramsMap.put("examStartTime", paperVo.getStartTime());

        // 平均每题用时
        int avgConsumeTime = rdQuesList.isEmpty() ? 0 : spendTime / rdQuesList.size();

        // Every question gets the same quesTime: the whole spend time split evenly by integer
        // division. For example, 125 seconds over 4 questions gives 31 each, and an empty list
        // gives 0, so no division by zero happens.
        JSONArray quesJsonArray = new JSONArray();
        try {
            for (RecordQuestion rQues : rdQuesList) {
                // quesType was stored as a decimal string by toRecordQuestions and is parsed back
                // here. Types QuestionTypeUtil does not know are left out of quesInfos but still
                // count toward the average above. A parse exception leaves the loop for the catch,
                // so the array keeps only the items added before it.
                int quesType = Integer.valueOf(rQues.getQuesType());
                if (!QuestionTypeUtil.isKnownType(quesType)) {
                    continue;
                }
                JSONObject obj = new JSONObject();
                obj.put("questionID", rQues.getQuestionID());
                obj.put("userAnswer", rQues.getUserAnswer());
                obj.put("score", rQues.getScore());
                obj.put("splitScore", rQues.getSplitScore());
                obj.put("parentID", rQues.getParentID());
                obj.put("quesType", rQues.getQuesType());
                obj.put("quesViewType", rQues.getQuesViewType());
                obj.put("rightAnswer", rQues.getRightAnswer());
                obj.put("quesTime", "" + avgConsumeTime);
                quesJsonArray.put(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent as a JSON array string, which is "[]" when no question has a known type; the
        // request is still posted in that case.
        paramsMap.put("quesInfos", quesJsonArray.toString());

        submitPaperScoresNew(paramsMap, rdRltList, score, paperVo, spendTime, date, imgList);
    }

    /**
     * In-class exam submission. Answers are graded with collectQuestionResults; then, only after a
     * successful token request, they are posted through saveAnswers and wrong questions are
     * uploaded with location "3".
     */
    public static void submitExamAnswers(final Context context, HashMap<String, UserAnswer> quesResultMap,
                                         final ExamResultBean rs, final String regId, final String papType,
                                         final String cwId, final String preId) {
        final ArrayList<QuestionResult> questionResults = collectQuestionResults(quesResultMap);
        final ArrayList<RecordResult> recordResults = toRecordResults(questionResults);

        //随堂考交卷
        TokenManager tokenManager = new TokenManager();
        tokenManager.setCallback(new TokenManager.TokenCallback() {

            @Override
            public void onSuccess() {
                // Returns null when no question has a known type; saveAnswers checks the string
                // with StringUtil.isEmpty before posting anything.
                String results = ExamSubmitHelper.buildAnswersJsonWithTime(questionResults, rs.getSpendTimeSecond());
                saveAnswers(context, results, recordResults, regId, papType, preId);
                uploadErrorQuestions(context, questionResults, cwId, "3");
            }

            @Override
            public void onFailure() {
                //验证失败
                broadcastSubmitFlag(false);
            }
        });
        tokenManager.requestToken();
    }

    /**
     * @param pointTestInfo 知识点测试模型数据
     * @param map           知识点测试结果Map
     * @param cwId          课程Id
     */
    public static void submitPointTest(final Context context, final PointTestInfo pointTestInfo,
                                       final HashMap<String, UserAnswer> map, final String cwId) {
        // 1、获取token
        TokenManager tokenManager = new TokenManager();
        // Knowledge-point test submission waits for the token. Its success handler grades and
        // posts using the application context from ModelApplication, not the context passed in
        // here.
        tokenManager.setCallback(new TokenManager.TokenCallback() {

            @Override
            public void onSuccess() {
                // 2、提交交卷
                submitPointTestAnswers(ModelApplication.getInstance().getApplicationContext(), pointTestInfo, map, cwId);
            }

            @Override
            public void onFailure() {
                broadcastSubmitFlag(false);
            }
        });
        tokenManager.requestToken();
    }

    /**
     * @param pointTestInfo 知识点测试模型数据
     * @param map           知识点测试结果map
     */
    private static void submitPointTestAnswers(Context context, PointTestInfo pointTestInfo,
                                               HashMap<String, UserAnswer> map, String cwId) {
        // Grading and JSON building finish before anything is sent. Wrong questions are uploaded
        // with location "1" right after the save request is queued, without waiting for its reply.
        ArrayList<QuestionResult> questionResults = collectQuestionResults(map);
        String result = buildQuestionsJson(questionResults);
        // 错题上传单独放到这
        savePointTestResult(context, pointTestInfo, result);
        uploadErrorQuestions(context, questionResults, cwId, "1");

    }

    /**
     * @param pointTestInfo 知识点测试模型数据
     * @param result        知识点测试结果json
     */
    public static void savePointTestResult(final Context context, final PointTestInfo pointTestInfo, final String result) {
        // 3、 更新提交记录
        if (StringUtil.isEmpty(result)) {
            // Having nothing to send counts as success here, unlike saveAnswers and
            // submitHomeworkQuestion, which broadcast failure for an empty answer string.
            broadcastSubmitFlag(true);
            return;
        }
        // Network availability is checked before signing, so an offline device gets an immediate
        // false broadcast instead of waiting for a Volley error.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            broadcastSubmitFlag(false);
            return;
        }
        String type = "1";
        String time = DateUtils.formatDate(new Date());
        String key1 = pointTestInfo.getTestId();
        String key2 = type;
        String key3 = AppInfo.getVersionName(context);
        String key4 = time;
        String key5 = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
        String key6 = PageExtra.getToken();
        // The signature hashes, with Md5Utils.encrypt and no separators, in this order: test id,
        // type "1", app version, time, the configured PERSONAL_KEY3 value and the session token.
        // The same time and version values also go out below as the "time" and "version" fields.
        String pkey = Md5Utils.encrypt(key1 + key2 + key3 + key4 + key5
                + key6);
        DebugLog.info("SubmitExam", key1 + "---" + key2 + "---" + key3 + "---" + key4);
        // 请求参数
        final Map<String, String> params = new HashMap<String, String>();
        params.put("userID", PageExtra.getUid());
        params.put("cwID", pointTestInfo.getCwId());
        params.put("testID", pointTestInfo.getTestId());
        params.put("pointOpenType", pointTestInfo.getPointOpenType());
        params.put("siteCourseID", pointTestInfo.getSiteCourseId());
        params.put("questionsInfo", result);
        params.put("pkey", pkey);
        params.put("time", time);
        params.put("version", AppInfo.getVersionName(context));
        params.put("platformSource", "1");
        // A fresh random long for each call, possibly negative, sent as its decimal string; it is
        // not part of the signature.
        params.put("random", String.valueOf(new Random().nextLong()));
        params.put("ltime", AppPreferences.getInstance().getLongTime());

        String extension = "/mobile/qzexam/record/savePointTestQzResult.shtm";
        // The host comes from the "courseapi" config entry, while the path is fixed here in code.
        final String url = BaseConfig.getInstance().getConfig().getProperty("courseapi") + extension;
        DebugLog.log("savePointTestExam", url);

        StringRequest request = new StringRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        DebugLog.log("savePointTestExam", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt yields 0 for a missing or non-numeric code, so only an
                            // explicit 1 counts as success. A body that is not a JSON object
                            // throws and also becomes a failure broadcast.
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                broadcastSubmitFlag(true);
                            } else {
                                broadcastSubmitFlag(false);
                            }
                        } catch (Exception e) {
                            broadcastSubmitFlag(false);
                        }

                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        broadcastSubmitFlag(false);
                    }
                }) {
            // 传递参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        // Queued on the application-wide Volley queue; by default Volley runs the listeners on
        // Android's main thread once the reply arrives.
        BaseApplication.getApplication().addToRequestQueue(request);
    }

    /**
     * @param questionResults 题目结果
     * @return String
     */
    public static String buildQuestionsJson(ArrayList<QuestionResult> questionResults) {
        // Builds {"questions":[...]} with both the earned userScore and the full score for each
        // known-type question. It returns null instead of an empty array so callers can tell there
        // is nothing to send.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (QuestionResult result : questionResults) {
                if (QuestionTypeUtil.isKnownType(result.getQuesType())) {
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("questionID", result.getQuestionId());
                    jsonItem.put("userAnswer", result.getUserAnswer());
                    jsonItem.put("rightAnswer", result.getRightAnswer());
                    jsonItem.put("userScore", result.getUserScore());
                    jsonItem.put("score", result.getScore());
                    jsonItem.put("splitScore", result.getSplitScore());
                    jsonItem.put("quesType", result.getQuesType());
                    jsonArray.put(jsonItem);
                }
            }
            // The early return skips building the outer object. If a put throws inside the try,
            // the catch lets the partly built object be returned.
            if (jsonArray.length() == 0)
                return null;
            jsonObject.put("questions", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 构造提交的答案json
     *
     * @param questionResults
     * @return
     */
    private static String buildAnswersJson(ArrayList<QuestionResult> questionResults) {
        // Same item loop as buildQuestionsJson, with these differences: the array key is
        // "answers", the earned score goes under "score", the full score is left out, and an empty
        // array is still returned rather than null.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (QuestionResult result : questionResults) {
                if (QuestionTypeUtil.isKnownType(result.getQuesType())) {
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("questionID", result.getQuestionId());
                    jsonItem.put("userAnswer", result.getUserAnswer());
                    jsonItem.put("rightAnswer", result.getRightAnswer());
                    jsonItem.put("score", result.getUserScore());
                    jsonItem.put("splitScore", result.getSplitScore());
                    jsonItem.put("quesType", result.getQuesType());
                    jsonArray.put(jsonItem);
                }
            }
            jsonObject.put("answers", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Used by the in-class exam flow. Each item carries questionID, userAnswer and the right
     * answer under "answer", and the outer object adds a creation time and the total spend time in
     * seconds. It returns null when no item qualifies.
     */
    private static String buildAnswersJsonWithTime(ArrayList<QuestionResult> questionResults,
                                                   int spendTime) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (QuestionResult result : questionResults) {
                if (QuestionTypeUtil.isKnownType(result.getQuesType())) {
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("questionID", result.getQuestionId());
                    jsonItem.put("userAnswer", result.getUserAnswer());
                    jsonItem.put("answer", result.getRightAnswer());
                    jsonArray.put(jsonItem);
                }
            }
            if (jsonArray.length() == 0) {
                return null;
            }
            jsonObject.put("answers", jsonArray);
            // createTime is taken when this JSON is built, which happens inside the token
            // callback, not when the learner stopped answering.
            String time = DateUtils.formatDate(new Date());
            jsonObject.put("createTime", time);
            jsonObject.put("spendTime", spendTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 将 Map 拍平,获取用户的答题结果.
     */
    private static ArrayList<QuestionResult> collectQuestionResults(
            HashMap<String, UserAnswer> map) {
        // Order follows HashMap iteration, which is unspecified, so the results need not match the
        // paper's question order. Entries with a null answer are dropped, and so are ids
        // QuestionCache cannot resolve; those are only logged.
        ArrayList<QuestionResult> questionResults = new ArrayList<>();

        Iterator<Map.Entry<String, UserAnswer>> entries = map.entrySet()
                .iterator();
        while (entries.hasNext()) {
            Map.Entry<String, UserAnswer> entry = entries.next();
            String quesId = entry.getKey();
            UserAnswer answer = entry.getValue();
            if (answer != null) {
                HomeworkQuestion q = QuestionCache.getQuestion(quesId);
                if (q == null) {
                    DebugLog.log("SubmitExamUtil.getAllQuesResult", "question is null..., quesId = " + quesId);
                    continue;
                }

                QuestionResult questionResult;
                // Answers flagged by isZhuGuanQues are not graded: result is set to 2 and the
                // score the answer already carries is copied as a string. They therefore never
                // reach uploadErrorQuestions, which picks result 0 only.
                if (answer.isZhuGuanQues()) {// 主管题不需要切状态
                    questionResult = new QuestionResult();
                    questionResult.setResult(2);
                    questionResult.setUserScore("" + answer.getUserScore());
                } else {
                    // Other answers are graded by ExamDataAccess.gradeQuestion, which supplies the
                    // result and earned score; the setters below add question data to whatever
                    // object it returns.
                    questionResult = ExamDataAccess.gradeQuestion(answer.getUserAnswer(), q);
                }

                // The full score, parent id, question id and user answer are set on every result,
                // whichever branch built it.
                questionResult.setScore(q.getScore());

                questionResult.setParentID(q.getParentId());
                questionResult.setQuestionId(quesId);
                questionResult.setUserAnswer(answer.getUserAnswer());

                if (q != null) {
                    questionResult.setSplitScore(q.getSplitScore());
                    questionResult.setQuesViewType(q.getQuesViewType());
                    questionResult.setRightAnswer(q.getRightAnswer());
                    questionResult.setQuesType(q.getQuesType());
                }
                questionResults.add(questionResult);
            }
        }
        return questionResults;
    }

    /**
     * 将答题Map转换成QuestionResult列表
     *
     * @param map
     * @return
     */
    private static ArrayList<QuestionResult> buildQuestionResults(HashMap<String, UserAnswer> map) {
        // Like collectQuestionResults, but objective answers are graded here by exact string
        // equality with the stored right answer rather than through gradeQuestion.
        ArrayList<QuestionResult> questionResults = new ArrayList<QuestionResult>();
        Iterator<Map.Entry<String, UserAnswer>> entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, UserAnswer> entry = entries.next();
            String quesId = entry.getKey();
            UserAnswer answer = entry.getValue();
            if (answer != null) {
                HomeworkQuestion q = QuestionCache.getQuestion(quesId);
                if (q == null) {
                    DebugLog.log("SubmitExamUtil.buildQuestionResults", "question is null..., quesId = " + quesId);
                    continue;
                }
                QuestionResult r;
                if (answer.isZhuGuanQues()) {// 主管题不需要切状态
                    r = new QuestionResult();
                    r.setResult(2);
                    r.setUserScore("" + answer.getUserScore());
                    r.setScore(q.getScore());
                    r.setParentID(q.getParentId());
                } else {
                    r = new QuestionResult();
                    r.setScore(q.getScore());
                    r.setParentID(q.getParentId());
                    String rightAnswer = q.getRightAnswer();
                    // A missing right answer is treated as "", so an empty user answer then counts
                    // as correct with full marks, and any non-empty or null answer counts as
                    // wrong.
                    if (TextUtils.isEmpty(rightAnswer)) {
                        rightAnswer = "";
                    }
                    // 用户答对
                    if (rightAnswer.equals(answer.getUserAnswer())) {
                        r.setResult(1);
                        r.setUserScore("" + q.getScore());
                    } else {// 用户答错
                        r.setResult(0);
                        String user_score = "" + ExamDataAccess.computeScoreByType(q.getQuesType(), q
                                .getRightAnswer(), answer.getUserAnswer(), q.getScore(), q.getSplitScore());
                        r.setUserScore(user_score);
                    }
                }
                r.setQuestionId(quesId);
                r.setUserAnswer(answer.getUserAnswer());
                if (q != null) {
                    r.setSplitScore(q.getSplitScore());
                    r.setQuesViewType(q.getQuesViewType());
                    r.setRightAnswer(q.getRightAnswer());
                    r.setQuesType(q.getQuesType());
                }
                questionResults.add(r);

            }
        }
        return questionResults;
    }

    /**
     * Makes one RecordResult per graded result, in the same order, each stamped with the current
     * user id read from PageExtra during conversion.
     */
    private static ArrayList<RecordResult> toRecordResults(ArrayList<QuestionResult> questionResults) {
        ArrayList<RecordResult> rst = new ArrayList<RecordResult>();
        for (final QuestionResult qr : questionResults) {
            RecordResult r = new RecordResult();
            r.setQuestionID(qr.getQuestionId());
            r.setUserAnswer(qr.getUserAnswer());
            r.setUserScore(qr.getUserScore());
            r.setUserID(PageExtra.getUid());
            rst.add(r);
        }
        return rst;
    }

    /**
     * Logs the full results with fastjson and keeps only those with result 0 as ErrorQuestion rows
     * tagged with the location type string. It then hands the list and course id to
     * HomeworkApi.submitErrorQuestions2, even when nothing was wrong.
     */
    private static void uploadErrorQuestions(Context context, ArrayList<QuestionResult> questionResults,
                                             String courseId, String type) {
        DebugLog.info(">] 随堂考 上传错题数据1 uploadAllErrorQues() 错题1", JSON.toJSONString(questionResults));
        ArrayList<ErrorQuestion> rightList = new ArrayList<ErrorQuestion>();
        for (int i = 0; i < questionResults.size(); i++) {
            QuestionResult r = questionResults.get(i);
            // Results 1 and 2 are skipped. Each id appears at most once, because every result
            // comes from a distinct map key.
            if (questionResults.get(i).getResult() == 0) {
                ErrorQuestion rq = new ErrorQuestion();
                rq.setQuestionID(r.getQuestionId());
                rq.setUserAnswer(r.getUserAnswer());
                rq.setLocationDesc(type);
                rightList.add(rq);
            }
        }
        DebugLog.info(">] 随堂考 上传错题数据2 for后 uploadAllErrorQues() ", JSON.toJSONString(rightList));
        HomeworkApi errApi = new HomeworkApi(context);
        errApi.submitErrorQuestions2(rightList, courseId);
    }

    /**
     * Copies each result into the string-typed fields of RecordQuestion; numbers become decimal
     * strings through concatenation, and submitQuestionInfos parses the type back for its check.
     */
    private static ArrayList<RecordQuestion> toRecordQuestions(ArrayList<QuestionResult> questionResults) {
        ArrayList<RecordQuestion> list = new ArrayList<>();
        for (int i = 0; i < questionResults.size(); i++) {
            QuestionResult r = questionResults.get(i);
            RecordQuestion rq = new RecordQuestion();
            rq.setParentID(r.getParentID());
            rq.setQuestionID(r.getQuestionId());
            rq.setQuesType("" + r.getQuesType());
            rq.setQuesViewType(r.getQuesViewType());
            rq.setRightAnswer(r.getRightAnswer());
            rq.setScore("" + r.getScore());
            rq.setSplitScore("" + r.getSplitScore());
            rq.setUserAnswer(r.getUserAnswer());
            list.add(rq);
        }
        return list;
    }

    /**
     * 提交快速检测试卷得分
     *
     * @param rdRltList
     * @return
     */
    protected static void submitPaperScores(final ArrayList<JSONObject> paperScoresList,
                                            final ArrayList<RecordResult> rdRltList, final float score
            , final Paper paperVo, int spendTime, final String dateTmp
            , final ArrayList<String> imgList) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The endpoint is the "examapi" base followed by the path stored under
        // EXAM_QZ_PAPERSCORESUBMIT_INTERFACE, both read from config.
        String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
                + BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERSCORESUBMIT_INTERFACE");
        StringRequest request = new StringRequest(
                Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply is read as a JSON array whose first object holds "code". An object
                    // reply, an empty array or a missing code throws JSONException and becomes a
                    // failure broadcast.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String rs = jsonObject.getString("code");
                    if ("1".equals(rs)) {
                        broadcastSubmitFlag(true);
                    } else {
                        broadcastSubmitFlag(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    broadcastSubmitFlag(false);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                broadcastSubmitFlag(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Built when Volley asks for the request body, so the time field and the signed
                // time are taken at send time and match each other.
                HashMap<String, String> paramss = new HashMap<String, String>();
                SimpleDateFormat df = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                String time = df.format(new Date());
                String reg = AppPreferences.getInstance().getPrivateKey();
                String stamp = AppPreferences.getInstance().getLongTime();
                paramss.put("userID", PageExtra.getUid());
                paramss.put("time", time);
                paramss.put("platformSource", "1");
                paramss.put("ltime", stamp);
                paramss.put("paperScores", ExamJsonHelper.toPaperScoresJson(paperScoresList));// 试卷成绩
                String scoreJsonTmp = ExamJsonHelper.toPaperScoresJson(paperScoresList);
                // pkey hashes, through Md5Utils.encrypt and with no separators: the user id, the
                // paper-scores JSON, the literal "1", time, PERSONAL_KEY3 and the stored private
                // key. It signs the same scores JSON that goes out as paperScores.
                String key = Md5Utils.encrypt(PageExtra.getUid()
                        + scoreJsonTmp
                        + "1"
                        + time
                        + BaseConfig.getInstance().getConfig()
                        .getProperty("PERSONAL_KEY3") + reg);
                paramss.put("pkey", key);
                return paramss;
            }

        };
        // 将请求加入全局队列中
        BaseApplication.getApplication().addToRequestQueue(request);
    }

    /**
     * 提交快速检测试卷得分
     *
     * @param paramsMap
     * @param rdRltList
     */
    protected static void submitPaperScoresNew(final HashMap<String, String> paramsMap,
                                               final ArrayList<RecordResult> rdRltList, final float score
            , final Paper paperVo, int spendTime, final String dateTmp
            , final ArrayList<String> imgList) {

        String paperID = paperVo.getPaperID();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Same exam host as submitPaperScores, but the path comes from
        // EXAM_QZ_PAPERSCORESUBMIT_INTERFACE_NEW and the reply is read as a JSON object, not an
        // array.
        String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
                + BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERSCORESUBMIT_INTERFACE_NEW");
        StringRequest request = new StringRequest(
                Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugLog.log("submitExamRecrod", response);
                try {
                    // Both branches read "msg" with getString, so a reply with code "1" but no msg
                    // throws and ends as a false broadcast carrying the local parse-failure text.
                    JSONObject responseJson = new JSONObject(response);
                    String rs = responseJson.getString("code");
                    if ("1".equals(rs)) {
                        broadcastSubmitResult(true, responseJson.getString("msg"));
                    } else {
                        broadcastSubmitResult(false, responseJson.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    broadcastSubmitResult(false, "考试解析json失败");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                broadcastSubmitResult(false, "考试请求失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Adds user, time, platform, ltime, version and pkey to the caller's map in place
                // and returns that same map. The signature covers user id, "1", version, time,
                // PERSONAL_KEY3 and the private key, but none of the question data.
                SimpleDateFormat df = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                String time = df.format(new Date());
                String reg = AppPreferences.getInstance().getPrivateKey();
                String stamp = AppPreferences.getInstance().getLongTime();
                String version = AppInfo.getVersionName(BaseApplication.context);
                paramsMap.put("userID", PageExtra.getUid());
                paramsMap.put("time", time);
                paramsMap.put("platformSource", "1");
                paramsMap.put("ltime", stamp);
                paramsMap.put("version", version);
                String key = Md5Utils.encrypt(PageExtra.getUid()
                        + "1"
                        + version
                        + time
                        + BaseConfig.getInstance().getConfig()
                        .getProperty("PERSONAL_KEY3") + reg);
                paramsMap.put("pkey", key);
                return paramsMap;
            }

        };
        // 将请求加入全局队列中
        BaseApplication.getApplication().addToRequestQueue(request);
    }

    /**
     * 保存答案
     *
     * @param jsonObject
     * @param rdRltList
     * @param regId
     * @param papType
     */
    private static void saveAnswers(final Context context, final String jsonObject, final ArrayList<RecordResult> rdRltList, final String regId, final String papType, final String prepareId) {
        // An empty answer string means there is nothing to submit; it is reported as failure
        // before any request is built.
        if (StringUtil.isEmpty(jsonObject)) {
            broadcastSubmitFlag(false);
            return;
        }
        Map<String, String> params;

        // Without a prepare id the params come from buildPrepareParams; with one,
        // buildDailyTaskParams also receives it. Both are built now, so their content is fixed
        // before the request is queued.
        if (TextUtils.isEmpty(prepareId))
            params = new HomeworkApi(context).buildPrepareParams(regId, papType, jsonObject);
        else
            params = new HomeworkApi(context).buildDailyTaskParams(regId, papType, jsonObject, prepareId);
        String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
                + BaseConfig.getInstance().getConfig().getProperty("SAVE_ANSWERS");
        final Map<String, String> finalParams = params;
        StringRequest request = new StringRequest(
                Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Runs for every reply body. When this call had no prepare id, the static
                // prepareId on GBDoQuestionActivity is cleared even if the save then fails.
                if (TextUtils.isEmpty(prepareId)) {
                    GBDoQuestionActivity.prepareId = null;
                }
                String msg = null;
                try {
                    JSONObject responseJson = new JSONObject(response);
                    msg = responseJson.optString("msg");
                    int code = responseJson.optInt("code");
                    // On code 1 the steps run in order: record the lesson action, clear the static
                    // prepare id, broadcast success, forward any messageBody over the socket, then
                    // mark the open question screen submitted. The return stops the failure
                    // broadcast below from also firing.
                    if (code == 1) {

                        // The lesson action uses the id held in PrepareIdStore, not the prepareId
                        // argument; the argument is added as extra data only when it is present.
                        if (TextUtils.isEmpty(prepareId))
                            ActionQueryBuilder.recordLessonAction(PrepareIdStore.getPrepareId(),
                                    papType, PageExtra.getUid());
                        else
                            ActionQueryBuilder.recordLessonActionWithExtra(PrepareIdStore.getPrepareId(),
                                    papType, PageExtra.getUid(), prepareId);

                        GBDoQuestionActivity.prepareId = null;
                        broadcastSubmitResult(true, msg);
                        if (responseJson.has("messageBody"))
                            ActionStateSender.sendSocketMessage(responseJson.get("messageBody").toString(), "学生随堂测交卷");
                        if (GBDoQuestionActivity.getInstance() != null)
                            GBDoQuestionActivity.getInstance().markSubmitted();
                        return;
                    } else {
                        // A code other than 1 shows the server msg as a toast and falls through to
                        // the failure broadcast with that msg. If the body is not a JSON object,
                        // msg is still null at that point.
                        ToastUtil.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                broadcastSubmitResultMsg(false, msg);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network-level errors report a fixed message rather than anything taken
                        // from the Volley error.
                        broadcastSubmitResult(false, "提交失败请检查网络");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return finalParams;
            }
        };
        BaseApplication.getApplication().addToRequestQueue(request);
    }


    /**
     * 发送普通试卷交券的广播
     */
    private static void broadcastSubmitFlag(boolean isSucceed) {
        // Success and failure share the action "ACTION_SUBMIT_SUCCESS", so receivers must read the
        // boolean "result" extra to tell them apart. This form carries no "msg" extra.
        Intent i = new Intent();
        i.setAction("ACTION_SUBMIT_SUCCESS");
        i.putExtra("result", isSucceed);
        ModelApplication.context.sendBroadcast(i);
    }

    /**
     * 发送普通试卷交券的消息的广播
     */
    private static void broadcastSubmitResult(boolean isSucceed, String msg) {
        // Same broadcast plus a "msg" extra, which may be null.
        Intent i = new Intent();
        i.setAction("ACTION_SUBMIT_SUCCESS");
        i.putExtra("result", isSucceed);
        i.putExtra("msg", msg);
        ModelApplication.context.sendBroadcast(i);
    }

    /**
     * 发送普通试卷交券的消息的广播
     */
    private static void broadcastSubmitResultMsg(boolean isSucceed, String msg) {
        // Builds the same intent as broadcastSubmitResult; the failure path of saveAnswers calls
        // it under this name.
        Intent i = new Intent();
        i.setAction("ACTION_SUBMIT_SUCCESS");
        i.putExtra("result", isSucceed);
        i.putExtra("msg", msg);
        ModelApplication.context.sendBroadcast(i);
    }


    /**
     * @param result         提交的数据
     * @param recordResults  题目结果
     * @param chapterTask    请求获取的信息
     * @param homeworkEntity 请求获取的信息
     */
    private static void submitHomeworkQuestion(final Context context, final String result, final ArrayList<RecordResult> recordResults,
                                               final ChapterTask chapterTask, final HomeworkEntity homeworkEntity, final ExamResultBean rs) {

        // This check fails only for an empty string, which buildAnswersJson does not produce, so
        // in the homework flow the network check is what usually stops a send.
        if (StringUtil.isEmpty(result)) {
            broadcastSubmitFlag(false);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            broadcastSubmitFlag(false);
            return;
        }
        // Taken once when the submission starts and captured by getParams, so the signed time and
        // the time field are equal even though both are read later, when the request is sent.
        final String time = DateUtils.formatDate(new Date());

        // Unlike the paper endpoints, this path is fixed in code and only the host comes from
        // "examapi".
        String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
                + "/mobile/qzexam/homework/version23/saveHomeWorkQuestion.shtm";

        // 2、提交交卷
        StringRequest request = new StringRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String rst) {
                        try {
                            JSONObject jsonObject = new JSONObject(rst);
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                broadcastSubmitFlag(true);
                            } else {
                                broadcastSubmitFlag(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            broadcastSubmitFlag(false);
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        broadcastSubmitFlag(false);
                    }
                }) {
            // 传递参数
            @Override
            protected Map<String, String> getParams() {
                // The signature hashes, with Md5Utils.encrypt and in this order, the user id, work
                // id, "1", app version, time, PERSONAL_KEY3 and the private key. The same work id,
                // version and time also go out as plain fields.
                String reg = AppPreferences.getInstance().getPrivateKey();
                String stamp = AppPreferences.getInstance().getLongTime();
                String pkey = Md5Utils.encrypt(PageExtra.getUid() + homeworkEntity.getWorkId() + "1"
                        + AppInfo.getVersionName(context) + time
                        + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + reg);
                // 请求参数
                Map<String, String> params = new HashMap<String, String>();
                params.put("pkey", pkey);
                params.put("time", time);
                params.put("platformSource", "1");
                params.put("version", AppInfo.getVersionName(context));
                params.put("userID", PageExtra.getUid());
                params.put("courseID", chapterTask.getCourseId());
                params.put("cwID", homeworkEntity.getCwId());
                params.put("siteCourseID", chapterTask.getSiteCourseId());
                params.put("cacheKey", chapterTask.getCacheKey());
                params.put("spendTime", "" + rs.getSpendTimeSecond());
                params.put("ltime", stamp);
                params.put("workID", "" + homeworkEntity.getWorkId());
                params.put("quesInfos", result);
                // random changes on every getParams call and is not part of the signature.
                params.put("random", String.valueOf(new Random().nextLong()));
                return params;
            }

        };
        BaseApplication.getApplication().addToRequestQueue(request);
    }

}
