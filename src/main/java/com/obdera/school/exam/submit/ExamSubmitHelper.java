/*
 * Fetches a graded exam record and stores its questions, options and answer results in the local
 * exam database, and uploads unsynced paper scores. submitExam requests a token first and calls
 * sendSubmitRequest only on success. That method parses the Volley response inside one
 * ExamDbMigrator transaction, and the type string picks the branch: "2" and "5" go to PaperParser,
 * any other type decodes a Base64 quesList. The type also picks the record-id slot saved with each
 * answer. The caller's Handler learns the outcome as message 202 or 203. The instance method
 * submit posts QZ_MEMBER_PAPER_SCORE rows with synstatus 0, and savePaperScoreIds stamps each row
 * the server accepts.
 */
package com.obdera.school.exam.submit;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.crypto.Base64Util;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.FileDownloader;
import com.obdera.school.exam.dao.ExamQuestionDao;
import com.obdera.school.exam.db.ExamDbMigrator;
import com.obdera.school.exam.entity.QuestionOption;
import com.obdera.school.exam.helper.ExamJsonHelper;
import com.obdera.school.exam.entity.RecordResult;
import com.obdera.school.exam.parse.PaperParser;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.request2.TokenManager;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.record.bean.RecordBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamSubmitHelper {

    public static final String TAG = ExamSubmitHelper.class.getSimpleName();

    /**
     * Sends a Volley GET to url on a new request queue built from context, and does all response
     * handling between beginTransaction and endTransaction. Rows written for one response
     * therefore share a single transaction. An exception during parsing is printed and no handler
     * message is sent for it.
     */
    private static void sendSubmitRequest(final Context context, String url, final RecordBean record, final String type, final Handler handler) {
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The finally block below marks this transaction successful and ends it on
                    // every path, including the early returns for types 2 and 5.
                    ExamDbMigrator.getInstance().beginTransaction();
                    JSONObject jsons = new JSONObject(response);
                    // Type 2 hands the raw response string and the handler to
                    // PaperParser.fetchPaperRecord, and nothing further in this method runs.
                    if ("2".equals(type)) {
                        PaperParser.fetchPaperRecord(response, handler, record, type);
                        return;
                    }
                    // Type 5 copies five numeric fields into static ModelApplication fields, then
                    // passes the parsed object to PaperParser.saveStuPaperRecord. optDouble yields
                    // NaN for a missing key.
                    if ("5".equals(type)) {
                        ModelApplication.scoreTotal = jsons.optDouble("rightRate");
                        ModelApplication.scoreAvg = jsons.optDouble("mainScore");
                        ModelApplication.scoreMax = jsons.optDouble("spendTime");
                        ModelApplication.scoreMin = jsons.optDouble("totalScore");
                        ModelApplication.scoreRate = jsons.optDouble("secondScore");
                        PaperParser.saveStuPaperRecord(jsons, handler, record, type);
                        return;
                    }
                    // For every other type, success is code "1". Any other code, including a
                    // missing one (optString gives ""), takes the else branch.
                    String code = jsons.optString("code");
                    if ("1".equals(code)) {
                        // Saves the current epoch milliseconds with type followed by the record
                        // id, so type "3" and record "88" give "388".
                        AppPreferences.getInstance().saveLong(new Date().getTime(), type + record.getRecordIdValue());
                        // The decoded text must be JSON with a quesList array and an optional
                        // spendTime. getJSONArray throws when quesList is absent, which ends in
                        // the catch block with no message sent.
                        String paramValue = Base64Util.decode(jsons.optString("paramValue"));
                        JSONObject jo = new JSONObject(paramValue);
                        JSONArray questions = jo.getJSONArray("quesList");
                        if (jo.has("spendTime")) {
                            String spendTime = jo.optString("spendTime");
                            // The key puts an underscore between type and record id, for example
                            // "3_88".
                            AppPreferences.getInstance().saveRawString(type + "_" + record.getRecordIdValue(), spendTime);
                        }
                        if (questions != null) {
                            // Per question, optionList is read first, so a question without it
                            // throws before any of its rows are written. Then the answer result,
                            // the question and its options are saved, in that order.
                            for (int j = 0; j < questions.length(); j++) {
                                JSONObject question = questions.getJSONObject(j);
                                JSONArray options = question.getJSONArray("optionList");
                                HomeworkQuestion que = parseQuestion(question);
                                saveRecord(record, type, question);
                                ExamQuestionDao.saveQuestion(que);
                                saveOptions(options);
                            }
                        }
                        // 202 is also sent for a non-"1" code on every type except 4, and for
                        // network errors, so this message alone does not mean questions were
                        // stored.
                        handler.sendEmptyMessage(202);
                    } else {
                        // Only type 4 reports a rejected response with its own message, 203.
                        if ("4".equals(type)) {
                            handler.sendEmptyMessage(203);
                        } else {
                            handler.sendEmptyMessage(202);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ExamDbMigrator.getInstance().setTransactionSuccessful();
                    ExamDbMigrator.getInstance().endTransaction();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures send 202 without opening a transaction.
                handler.sendEmptyMessage(202);
            }
        });
        Volley.newRequestQueue(context).add(request);
    }


    /**
     * Public entry point. If the token request fails, no submit request is made and the handler
     * receives no message.
     */
    public static void submitExam(final Context context, final String url, final RecordBean record, final String type, final Handler handler) {
        TokenManager tokenManager = new TokenManager();
        tokenManager.setCallback(new TokenManager.TokenCallback() {

            @Override
            public void onSuccess() {
                sendSubmitRequest(context, url, record, type, handler);
            }

            @Override
            public void onFailure() {
            }
        });
        tokenManager.requestToken();
    }

    /**
     * Saves every option of one question. PaperParser.extractImages scans quesOption against a
     * directory under external storage named by the imagepath property. Each key/value pair of the
     * returned "map" entry goes to FileDownloader.download. The option is stored with its
     * unmodified quesOption text.
     */
    private static void saveOptions(JSONArray options) throws JSONException {
        String saveOptionsImagePath = Environment.getExternalStorageDirectory().getPath() + File.separator
                + BaseConfig.getInstance().getProperties().getProperty("imagepath");
        for (int k = 0; k < options.length(); k++) {
            QuestionOption option = new QuestionOption();
            JSONObject on = options.getJSONObject(k);
            option.setQuestionId(on.optString("questionID"));
            Map map = PaperParser.extractImages(on.optString("quesOption"), saveOptionsImagePath);
            option.setQuesOption(on.optString("quesOption"));
            for (Map.Entry<String, String> entry : ((HashMap<String, String>) map.get("map")).entrySet()) {
                FileDownloader.download(entry.getKey(), entry.getValue());
            }
            option.setSequence(on.optString("sequence"));
            option.setQuesValue(on.optString("quesValue"));
            ExamQuestionDao.saveQuestionOption(option);
        }
    }

    /**
     * quesType is read with getInt, so a missing or non-numeric value throws JSONException to the
     * caller. The other fields fall back to "" through optString.
     */
    private static HomeworkQuestion parseQuestion(JSONObject question) throws JSONException {
        HomeworkQuestion que = new HomeworkQuestion();
        que.setAnalysis(question.optString("analysis"));
        que.setContent(question.optString("content"));
        que.setLimitMinute(question.optString("limitMinute"));
        que.setParentId(question.optString("parentID"));
        que.setQuesCount(question.optString("quesCount"));
        que.setRightAnswer(question.optString("quesRight"));
        que.setQuesViewType(question.optString("quesViewType"));
        que.setQuesType(question.getInt("quesType"));
        // This second setRightAnswer replaces the quesRight value set above, so the question keeps
        // rightAnswer.
        que.setRightAnswer(question.optString("rightAnswer"));
        // Both scores share one try block. An empty or non-numeric score makes Float.valueOf throw
        // NumberFormatException and skips both. A valid score with a bad splitScore keeps only the
        // score.
        try {
            float score = Float.valueOf(question.optString("score"));
            que.setScore(score);
            float splitScore = Float.valueOf(question.optString("splitScore"));
            que.setSplitScore(splitScore);
        } catch (Exception e) {
            e.printStackTrace();
        }
        que.setViewTypeName(question.optString("viewTypeName"));
        que.setQuestionId(question.optString("questionID"));
        return que;
    }

    /**
     * Stores one question's answer result under the record id, in the slot chosen by type. "1"
     * sets PointTestID and the fourth saveRecordResult argument, "2" sets PaperScoreID and the
     * third, "3" sets WorkCurveID and the second, and "4" sets SceneTeachUserID and the fifth. The
     * unused slots get "". Any other type builds the result but saves nothing, and a null record
     * gives an empty id. A missing ansResult becomes 0 through optInt.
     */
    private static void saveRecord(RecordBean record, String type, JSONObject question) {
        RecordResult result = new RecordResult();
        result.setQuestionID(question.optString("questionID"));
        result.setUserAnswer(question.optString("userAnswer"));
        result.setUserScore(question.optString("userScore"));
        result.setAnswerResult(question.optInt("ansResult"));
        result.setUserID(PageExtra.getUid());
        String recordId = "";
        if (record != null) {
            recordId = record.getRecordIdValue();
        }
        switch (type) {
            case "1":
                result.setPointTestID(recordId);
                ExamQuestionDao.saveRecordResult(result, "", "", recordId, "");
                break;
            case "2":
                result.setPaperScoreID(recordId);
                ExamQuestionDao.saveRecordResult(result, "", recordId, "", "");
                break;
            case "3":
                result.setWorkCurveID(recordId);
                ExamQuestionDao.saveRecordResult(result, recordId, "", "", "");
                break;
            case "4":
                result.setSceneTeachUserID(recordId);
                ExamQuestionDao.saveRecordResult(result, "", "", "", recordId);
                break;
        }
    }

    /**
     * Used only to create the Volley request queue in submit.
     */
    private final Context context;

    public ExamSubmitHelper(Context context) {
        this.context = context;
    }

    /**
     * Sends the user's paper scores still unsynced (synstatus 0) in one request, signed as
     * ExamSubmitUtil.submitPaperScores signs it; each score the server accepts is marked synced.
     */
    public void submit(final String uid) {
        // Builds one JSON object per unsynced score row of this user. question is always an empty
        // array, and cwID is sent under the key "CwID".
        final ArrayList<JSONObject> paperScores = new ArrayList<JSONObject>();
        Cursor c = ExamDbMigrator.getInstance().rawQuery("select paperViewID, spendTime, paperID, cwID from QZ_MEMBER_PAPER_SCORE where userID = ? and synstatus = 0", new String[]{uid});
        try {
            while (c.moveToNext()) {
                JSONObject json = new JSONObject();
                json.put("paperViewID", c.getString(0));
                json.put("spendTime", c.getInt(1));
                json.put("paperID", c.getString(2));
                json.put("CwID", c.getString(3));
                json.put("question", new JSONArray());
                paperScores.add(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
        // With no unsynced rows, no request is made.
        if (paperScores.isEmpty()) {
            return;
        }
        // Serialized once, so the same string is both sent as paperScores and hashed into pkey.
        final String scores = ExamJsonHelper.toPaperScoresJson(paperScores);
        String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
                + BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERSCORESUBMIT_INTERFACE");
        // The response must be a JSON array with one entry per score. Entries with code "1" are
        // marked synced, and the rest stay at synstatus 0 for the next call. No error listener is
        // given, so a failed request leaves every row unsynced.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray answers = new JSONArray(response);
                    for (int i = 0; i < answers.length(); i++) {
                        JSONObject answer = answers.getJSONObject(i);
                        if ("1".equals(answer.optString("code"))) {
                            // paperViewID is passed as the second argument, which
                            // savePaperScoreIds compares with both paperID and paperViewID.
                            savePaperScoreIds(answer.optString("paperScoreID"), answer.optString("paperViewID"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null) {
            @Override
            protected Map<String, String> getParams() {
                // One formatted timestamp feeds both time and pkey, and the server can only match
                // the hash if both are identical.
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                Map<String, String> map = new HashMap<String, String>();
                map.put("userID", uid);
                map.put("time", date);
                map.put("platformSource", "1");
                map.put("ltime", AppPreferences.getInstance().getLongTime());
                map.put("paperScores", scores);
                // The hash input is uid, scores, "1" (same as platformSource), date, the
                // PERSONAL_KEY3 property and the stored private key, joined in that order.
                map.put("pkey", Md5Utils.encrypt(uid + scores + "1" + date + BaseConfig.getInstance().getConfig()
                        .getProperty("PERSONAL_KEY3") + AppPreferences.getInstance().getPrivateKey()));
                return map;
            }
        };
        Volley.newRequestQueue(context).add(request);
    }

    /**
     * 交卷成功后，把服务器返回的成绩ID写入本地未同步的成绩记录（按试卷ID或试卷视图ID）。
     */
    public static void savePaperScoreIds(String paperScoreID, String paperID) {
        // The same value is bound to both placeholders, so a row matches if either column equals
        // it. Only rows still at synstatus 0 change, so repeating the call has no further effect.
        ExamDbMigrator.getInstance().execSQL(
                "update QZ_MEMBER_PAPER_SCORE set paperscoreid = ?, synstatus = 1 where (paperID = ? or paperViewID = ?) and synstatus = 0",
                new Object[]{paperScoreID, paperID, paperID});
    }
}
