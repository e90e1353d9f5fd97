/*
 * Volley GET request for homework questions that parses off the network thread.
 * parseNetworkResponse decodes the body with the response's charset and starts a thread running
 * parseHomeWorkResponse, while the Volley result itself is a constant false that deliverResponse
 * passes to an empty handleSuccess. parseHomeWorkResponse saves the raw body in ExamPaperCache,
 * Base64-decodes paramValue, caches its entrySubjectList through QuestionHelper and stores the
 * questions as a StuCommonQuestion list under CacheKeys.QUESTION_LIST_KEY. The caller learns the
 * outcome only through the handler, as 200 with a ChapterTask or as 12.
 */
package com.obdera.school.question.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.crypto.Base64Util;
import com.obdera.school.homework.entity.ChapterTask;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.question.bean.StuCommonQuestion;
import com.obdera.school.question.bean.StuHomeWorkDoQuestion;
import com.obdera.school.util.ExamPaperCache;
import com.obdera.simplelib.log.Logger2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业题目的请求：在子线程中解析返回数据并缓存题目列表，结果通过Handler发送
 */
public class HomeWorkDataRequest extends Request {
    /**
     * Receives 200 or 12 from the parsing thread, not from Volley's delivery.
     */
    private Handler handler;
    /**
     * Appended to the ExamPaperCache key, so each cacheId keeps its own saved response.
     */
    private String cacheId;
    private Context context;

    public HomeWorkDataRequest(Handler handler, Context context, String url,
                               String cacheId, Response.ErrorListener listener) {
        // The listener only sees Volley errors, and parse results never pass through it.
        super(Request.Method.GET, url, listener);
        this.handler = handler;
        this.context = context;
        this.cacheId = cacheId;
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(
            final NetworkResponse response) {
        String jsonString;
        try {
            // parseCharset takes the charset from the Content-Type header and falls back to
            // Volley's default when the header names none.
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger2.logWithTag(HomeWorkDataRequest.class.getSimpleName(), jsonString);
            final String finalStr = jsonString;
            // Parsing moves to its own thread so parseNetworkResponse returns at once. The thread
            // reads cacheId and handler from this request.
            new Thread() {
                @Override
                public void run() {
                    parseHomeWorkResponse(finalStr, cacheId, handler);
                }

            }.start();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The false is never inspected, because delivery only reaches the empty handleSuccess.
        return Response.success(false, HttpHeaderParser
                .parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse only returns a Boolean result.
        handleSuccess((Boolean) response);
    }

    protected void handleSuccess(Boolean response) {
        // 解析和缓存只放在线程内
    }

    /**
     * Sends 200 with a ChapterTask as obj when code is "1", and 12 otherwise. When a JSON or any
     * other exception is thrown, 12 is sent as well.
     */
    public static void parseHomeWorkResponse(String jsonString, String cacheId,
                                             Handler handler) {
        ChapterTask task = new ChapterTask();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String code = jsonObject.optString("code");
            String msg = jsonObject.optString("msg");
            if ("1".equals(code)) {
                // The raw body is saved before any decoding, so it stays cached even when a later
                // step fails and 12 is sent.
                ExamPaperCache.getInstance().savePref("GBHomeWork"
                        + PageExtra.getUid() + cacheId, jsonString);
                String paramValue = jsonObject.optString("paramValue");
                // paramValue carries Base64-encoded JSON. The decoded text is parsed twice: once
                // with org.json for the subject list and once with Gson for the questions.
                String decodeStr = Base64Util.decode(paramValue);
                JSONObject param = new JSONObject(decodeStr);
                JSONArray subjectArray = param.optJSONArray("entrySubjectList");
                QuestionHelper.cacheSubjectList(subjectArray);

                // Gson fills StuHomeWorkDoQuestion by field name. A missing workQuesList or
                // optionList makes the loops below throw, and the generic catch turns that into
                // 12.
                StuHomeWorkDoQuestion stuHomeWorkDoQuestion = new com.google.gson.Gson().fromJson(decodeStr, StuHomeWorkDoQuestion.class);
                task.setCacheKey(stuHomeWorkDoQuestion.cacheKey);
                task.setSiteCourseId(stuHomeWorkDoQuestion.siteCourseID);
                task.setCourseId(stuHomeWorkDoQuestion.courseID);
                task.setChapterId(stuHomeWorkDoQuestion.chapterID);
                task.setChapterName(stuHomeWorkDoQuestion.chapterName);
                task.setOutChapterId(stuHomeWorkDoQuestion.outChapterID);

                LinkedList<StuCommonQuestion> stuCommonQuestions = new LinkedList<>();
                for (int i = 0; i < stuHomeWorkDoQuestion.workQuesList.size(); i++) {
                    StuHomeWorkDoQuestion.WorkQues ques = stuHomeWorkDoQuestion.workQuesList.get(i);
                    StuCommonQuestion stuCommonQuestion = new StuCommonQuestion();
                    stuCommonQuestion.parentID = ques.parentID;
                    stuCommonQuestion.questionID = ques.questionID;
                    stuCommonQuestion.rightAnswer = ques.rightAnswer;
                    stuCommonQuestion.answer = ques.rightAnswer;
                    // quesRight is turned into text by string concatenation.
                    stuCommonQuestion.quesRight = ques.quesRight + "";
                    stuCommonQuestion.quesTypeID = ques.quesType;
                    stuCommonQuestion.viewTypeName = ques.viewTypeName;
                    stuCommonQuestion.content = ques.content;
                    stuCommonQuestion.analysis = ques.analysis;
                    stuCommonQuestion.quesViewType = ques.quesViewType;
                    stuCommonQuestion.splitScore = ques.splitScore;
                    stuCommonQuestion.score = ques.score;
                    // relOrder becomes the question's showSerialNum.
                    stuCommonQuestion.showSerialNum = ques.relOrder;
                    List<StuCommonQuestion.QuestionOption> questionOptions = new ArrayList<>();
                    for (int j = 0; j < ques.optionList.size(); j++) {
                        StuHomeWorkDoQuestion.WorkQues.Option option = ques.optionList.get(j);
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
                // Replaces the shared list before 200 is sent, so a handler that calls
                // QuestionCache.loadQuestions on 200 reads this homework.
                AppPreferences.getInstance().writeString(CacheKeys.QUESTION_LIST_KEY, new com.google.gson.Gson().toJson(stuCommonQuestions));
                Message message = new Message();
                message.what = 200;
                message.obj = task;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(12);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(12);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(12);
        }
    }
}
