/*
 * Fetches the user's favourite questions from the server, rebuilds them as StuCommonQuestion
 * objects in relOrder order and caches them as JSON in AppPreferences. Results reach the caller
 * through the Handler given to the constructor: it receives message 933 after a successful cache,
 * and message 12 on a non-"1" code or a JSON or charset failure. The subject list in the same
 * response is cached first, whatever the code. The Volley response value is always false, so
 * deliverResponse and the onCollectSynced hook carry no outcome.
 */
package com.obdera.school.store.net;

import android.content.Context;
import android.os.Handler;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.question.bean.StuCollectBean;
import com.obdera.school.question.bean.StuCollectBean.CollectQurs;
import com.obdera.school.question.bean.StuCommonQuestion;
import com.obdera.school.question.bean.StuCommonQuestion.QuestionOption;
import com.obdera.school.question.cache.CacheKeys;
import com.obdera.school.question.cache.QuestionHelper;
import com.obdera.school.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectSyncRequest extends Request {

    /**
     * Receives the outcome messages; it is used from parseNetworkResponse, which Volley runs on a
     * network worker thread rather than the main thread.
     */
    private Handler handler;

    @Override
    protected void deliverResponse(Object response) {
        // The value passed on is the false built at the end of parseNetworkResponse.
        onCollectSynced((Boolean)response);
    }

    /**
     * Method 0 is GET in Volley's Request.Method; the Context argument is not stored.
     */
    public CollectSyncRequest(Handler handler, Context context, String url, Response.ErrorListener errorListener) {
        super(0, url, errorListener);
        this.handler = handler;
    }

    /**
     * Empty by default; override it to react once Volley delivers, keeping in mind that the
     * argument is always false.
     */
    protected void onCollectSynced(Boolean success){

    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        try {
            String data = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            try {
                JSONObject jsonObject = new JSONObject(data);
                // getString throws JSONException when "code" is missing, which ends in message 12.
                String code = jsonObject.getString("code");
                //缓存到本地
                JSONArray entrySubject = jsonObject.optJSONArray("entrySubjectList");
                // This runs before the code check, so the subject list is cached even for a
                // response that then reports failure.
                QuestionHelper.cacheSubjectList(entrySubject);
                if (code.equals("1")) {
                    StuCollectBean stuCollectBean = new Gson().fromJson(data, StuCollectBean.class);
                    List<StuCommonQuestion> questions = new LinkedList<StuCommonQuestion>();
                    List<CollectQurs> questionList = stuCollectBean.collectQuesList;
                    // 对收藏按照顺序显示
                    Collections.sort(questionList, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            return compareRelOrder((CollectQurs) lhs, (CollectQurs) rhs);
                        }

                        public int compareRelOrder(CollectQurs lhs, CollectQurs rhs) {
                            return lhs.relOrder - rhs.relOrder;
                        }
                    });
                    for (int i = 0; i < questionList.size(); i++) {
                        CollectQurs collectQurs = questionList.get(i);
                        StuCommonQuestion question = new StuCommonQuestion();
                        question.parentID = collectQurs.parentID;
                        question.locationDesc = collectQurs.locationDesc;
                        question.questionID = collectQurs.questionID;
                        question.rightAnswer = collectQurs.rightAnswer;
                        // quesRight is turned into its string form by concatenation, so 1 becomes
                        // "1".
                        question.quesRight = collectQurs.quesRight + "";
                        // answer is filled from rightAnswer too, so both fields hold the server's
                        // right answer.
                        question.answer = collectQurs.rightAnswer;
                        question.quesTypeID = collectQurs.quesType;
                        question.viewTypeName = collectQurs.viewTypeName;
                        // 问题列表的
                        question.content = collectQurs.content;
                        question.analysis = collectQurs.analysis;
                        question.quesViewType = collectQurs.quesViewType;
                        question.splitScore = collectQurs.splitScore;
                        question.score = collectQurs.score;
                        // showSerialNum reuses relOrder, matching the order the list was just
                        // sorted into.
                        question.showSerialNum = collectQurs.relOrder;
                        // 问题选项
                        List<QuestionOption> options = new ArrayList<QuestionOption>();
                        // Options are copied field by field into the QuestionOption type used by
                        // StuCommonQuestion; an empty optionList yields an empty list, not null.
                        for (int j = 0; j < collectQurs.optionList.size(); j++) {
                            CollectQurs.Option option = collectQurs.optionList.get(j);
                            QuestionOption questionOption = new QuestionOption();
                            questionOption.questionID = option.questionID;
                            questionOption.quesOption = option.quesOption;
                            questionOption.sequence = option.sequence;
                            questionOption.quesValue = option.quesValue;
                            options.add(questionOption);
                        }
                        question.questionOptionList = options;
                        questions.add(question);
                    }
                    // 将数据缓存到本地
                    AppPreferences.getInstance().writeString(CacheKeys.QUESTION_LIST_KEY,new Gson().toJson(questions));
                    handler.sendEmptyMessage( 933);
                } else {
                    handler.sendEmptyMessage( 12);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(12);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(12);
        }
        // Success is reported to Volley even after a failure branch, so the ErrorListener is not
        // called for a bad response body.
        return Response.success(false, HttpHeaderParser.parseCacheHeaders(response));
    }
}
