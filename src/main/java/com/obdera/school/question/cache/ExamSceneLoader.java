/*
 * Fetches a lesson-test scene over HTTP and produces two results from it: a LessonTestExamScene
 * that is posted as an event, and a flattened StuCommonQuestion list saved as JSON under
 * CacheKeys.QUESTION_LIST_KEY, the key QuestionCache reads from. The success callback starts a new
 * thread for the parsing, so the event and any parse-failure message come from that thread.
 * parseQuestions turns the questionsList array into sorted HomeworkQuestion objects, and loadScene
 * then copies each one into the flat form. Every failure, whether from the network, a non-"1" code
 * or a parse error, reaches the caller's handler as message 12.
 */
package com.obdera.school.question.cache;

import android.content.Context;
import android.os.Handler;

import com.obdera.school.exam.entity.LessonTestExamScene;
import com.obdera.school.exam.submit.ExamNetworkCheck;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionOption2;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.question.bean.StuCommonQuestion;
import com.obdera.school.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随堂考和考试情景的缓存
 */

public class ExamSceneLoader {

    /**
     * On success the scene is published as an event, not as a handler message. The handler gets 12
     * when the request fails, the code is not "1", or a JSONException is thrown.
     */
    public void loadScene(final Context context, final String url, final Handler handler) {
        // ExamNetworkCheck.buildUrl rewrites the given URL first, and the raw response body
        // arrives in onSuccess as a string.
        RequestHelper.request(new ExamNetworkCheck(context).buildUrl(url),
                new RequestHelper.HttpCallback() {

                    @Override
                    public void onSuccess(final String response) {
                        // 接口回来，进行解析和刷新页面的操作放在线程中进行
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AppLog.logDebug(">]随堂考 请求得到数据");
                                JSONObject obj;
                                try {
                                    // A body that is not a JSON object throws JSONException here
                                    // and ends as message 12.
                                    obj = new JSONObject(response);
                                    String code = obj.optString("code");
                                    String msg = obj.optString("msg");

                                    // When code is not "1", the handler gets 12 and no event is
                                    // sent.
                                    if ("1".equals(code)) {
                                        // The optString and optLong reads never throw: a missing
                                        // key gives an empty string or 0, so a scene can be built
                                        // with blank fields.
                                        LessonTestExamScene lessonScene = new LessonTestExamScene();
                                        lessonScene.setCourseID(obj.optString("courseID"));
                                        lessonScene.setCwID(obj.optString("cwID"));
                                        lessonScene.setSceneTeachID(obj.optString(
                                                "sceneTeachID"));
                                        lessonScene.setSceneTeachName(obj.optString(
                                                "sceneTeachName"));
                                        lessonScene.setSceneTeachTime(obj.optString(
                                                "sceneTeachTime"));
                                        lessonScene.setCurrentTime(obj.optLong("currentTime"));
                                        lessonScene.setScenTeacheDesc(obj.optString(
                                                "scenTeacheDesc"));
                                        lessonScene.setShowAnswer(obj.optString("showAnswer"));
                                        // Every scene built here gets type "2" and an empty class
                                        // id string, whatever the response holds.
                                        lessonScene.setType("2");
                                        lessonScene.setClassIDs("");
                                        // Unlike the opt calls above, getJSONArray throws when
                                        // questionsList is missing or is not an array, so such a
                                        // response is reported as 12 rather than as a scene with
                                        // no questions.
                                        JSONArray questionsList = obj
                                                .getJSONArray("questionsList");
                                        List<HomeworkQuestion> mPaperQuestionList = parseQuestions(
                                                questionsList);
                                        lessonScene.setQuestionList(mPaperQuestionList);
                                        List<StuCommonQuestion> stuCommonQuestions = new LinkedList<>();

                                        for (int i = 0;i<lessonScene.getQuestionList().size();i++) {
                                            HomeworkQuestion q = lessonScene.getQuestionList().get(i);
                                            StuCommonQuestion stuCommonQuestion = new StuCommonQuestion();

                                            // Integer.parseInt throws NumberFormatException for a
                                            // missing id (optString gave "") or a non-numeric one.
                                            // The catch then sends 12 and nothing is cached, so a
                                            // parentID of "" on any one question fails the whole
                                            // load.
                                            stuCommonQuestion.parentID = Integer.parseInt(q.getParentId());
                                            stuCommonQuestion.questionID = Integer.parseInt(q.getQuestionId());
                                            stuCommonQuestion.rightAnswer = q.getRightAnswer();
                                            // answer also gets the right answer, and
                                            // QuestionCache.convertQuestion later reads answer
                                            // back as the right answer.
                                            stuCommonQuestion.answer = q.getRightAnswer();
                                            // quesTypeID and quesViewType are both parsed from the
                                            // quesViewType string, and the integer quesType read
                                            // in parseQuestions is not copied.
                                            // QuestionCache.loadQuestions tests quesTypeID for 5
                                            // and 4.
                                            stuCommonQuestion.quesTypeID = Integer.parseInt(q.getQuesViewType());
                                            stuCommonQuestion.viewTypeName = q.getViewTypeName();
                                            stuCommonQuestion.content = q.getContent();
                                            stuCommonQuestion.analysis = q.getAnalysis();
                                            stuCommonQuestion.quesViewType = Integer.parseInt(q.getQuesViewType());

                                            stuCommonQuestion.splitScore = q.getSplitScore();
                                            stuCommonQuestion.score = q.getScore();
                                            List<StuCommonQuestion.QuestionOption> questionOptions = new ArrayList<>();
                                            for (int j = 0; j < q.getOptions().size(); j++) {
                                                QuestionOption2 option = q.getOptions().get(j);
                                                StuCommonQuestion.QuestionOption stuQuestionOption = new StuCommonQuestion.QuestionOption();
                                                stuQuestionOption.questionID = option.getQuestionId();
                                                stuQuestionOption.quesOption = option.getQuesOption();
                                                stuQuestionOption.sequence = option.getSequence();
                                                stuQuestionOption.quesValue = option.getQuesValue();
                                                questionOptions.add(stuQuestionOption);
                                            }
                                            stuCommonQuestion.questionOptionList = questionOptions;
                                            stuCommonQuestions.add(stuCommonQuestion);
                                        }
                                        // Overwrites whatever list an earlier load stored under
                                        // this key. It is written before the event is posted, so a
                                        // receiver that reads the cache when the event arrives
                                        // sees this scene's questions.
                                        AppPreferences.getInstance().writeString(CacheKeys.QUESTION_LIST_KEY, new com.google.gson.Gson().toJson(stuCommonQuestions));
                                        // Posted from the parsing thread, not from the thread that
                                        // called loadScene.
                                        EventPoster.post(lessonScene, "evebt_bug_tag_suitangce");
                                    } else {
                                        handler.sendEmptyMessage(12);
                                    }
                                } catch (JSONException | NumberFormatException e) {
                                    handler.sendEmptyMessage(12);
                                    e.printStackTrace();
                                }
                            }

                        }).start();

                    }

                    @Override
                    public void onFailure() {
                        // A network failure sends the same 12 as a bad response, so the handler
                        // cannot tell the two apart.
                        handler.sendEmptyMessage(12);
                    }
                });
    }

    /**
     * Builds one HomeworkQuestion per array element and returns them sorted. getJSONObject throws
     * JSONException when an element is not an object, and loadScene turns that into message 12. An
     * empty array gives an empty list.
     */
    private List<HomeworkQuestion> parseQuestions(JSONArray array) throws JSONException{
        int length = array.length();
        List<HomeworkQuestion> list = new ArrayList<HomeworkQuestion>();

        for (int i = 0; i < length; i++) {
            HomeworkQuestion q = new HomeworkQuestion();
            JSONObject json = array.getJSONObject(i);
            q.setQuestionId(json.optString("questionID"));
            q.setParentId(json.optString("parentID"));
            q.setQuesType(json.optInt("quesType"));
            q.setQuesViewType(json.optString("quesViewType"));
            q.setContent(json.optString("content"));
            q.setRightAnswer(json.optString("rightAnswer"));
            q.setAnalysis(json.optString("analysis"));
            q.setQuesCount(json.optString("quesCount"));
            q.setQuesRight(json.optString("quesRight"));
            q.setViewTypeName(json.optString("viewTypeName"));

            // Each of the three reads below has its own catch, so a failed read leaves only that
            // one field unset and the question is still added.
            try {
                q.setLimitMinute(json.optString("limitMinute"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // optString returns "" for a missing field, and Float.valueOf("") throws. The
                // catch keeps the question, and splitScore is read on its own.
                q.setScore(Float.valueOf(json.optString("score")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                q.setSplitScore(Float.valueOf(json.optString("splitScore")));
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<QuestionOption2> optionList = new ArrayList<QuestionOption2>();
            // optJSONArray gives null when optionList is absent or is not an array. len is then 0
            // and the question gets an empty option list.
            JSONArray options = json.optJSONArray("optionList");
            int len = options == null ? 0 : options.length();

            for (int j = 0; j < len; j++) {
                QuestionOption2 option = new QuestionOption2();
                JSONObject jo = options.optJSONObject(j);
                option.setQuestionId(jo.optInt("questionID"));
                option.setQuesOption(jo.optString("quesOption"));
                option.setSequence(jo.optInt("sequence"));
                option.setQuesValue(jo.optString("quesValue"));
                optionList.add(option);
            }
            q.setOptions(optionList);

            list.add(q);
        }
        // The order comes from HomeworkQuestion's own compareTo, and loadScene caches questions in
        // this order.
        Collections.sort(list);
        return list;
    }
}
