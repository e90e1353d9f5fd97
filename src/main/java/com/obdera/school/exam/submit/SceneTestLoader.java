/*
 * Fetches an in-class test from the server and builds a LessonTestExamScene of type "2" with its
 * questions and options. Each question is saved locally, and the scene is posted through
 * EventPoster under the tag "evebt_bug_tag_suitangce". loadSceneTest lets ExamNetworkCheck rewrite
 * the url and sends it with RequestHelper. On success it parses on a new background thread, with
 * parseQuestions handling each question and sorting the result. A failed request or a code other
 * than "1" posts nothing.
 */
package com.obdera.school.exam.submit;

import android.content.Context;

import com.obdera.frame.log.DebugLog;
import com.obdera.school.exam.entity.LessonTestExamScene;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionOption2;
import com.obdera.school.exam.dao.ExamQuestionDao;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneTestLoader {

    public void loadSceneTest(Context context, String url) {
        final ExamNetworkCheck networkCheck = new ExamNetworkCheck(context);
        url = networkCheck.buildUrl(url);
        RequestHelper.request(url, new RequestHelper.HttpCallback() {

            @Override
            public void onSuccess(final String response) {
                // Parsing and database writes run on a new thread rather than in the callback, and
                // the scene is posted from that thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        AppLog.logDebug(">]随堂考 请求得到数据");
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.optString("code");
                            json.optString("msg");
                            if ("1".equals(code)) {
                                LessonTestExamScene scene = new LessonTestExamScene();
                                scene.setCourseID(json.optString("courseID"));
                                scene.setCwID(json.optString("cwID"));
                                scene.setSceneTeachID(json.optString("sceneTeachID"));
                                scene.setSceneTeachName(json.optString("sceneTeachName"));
                                scene.setSceneTeachTime(json.optString("sceneTeachTime"));
                                scene.setCurrentTime(json.optLong("currentTime"));
                                scene.setScenTeacheDesc(json.optString("scenTeacheDesc"));
                                scene.setShowAnswer(json.optString("showAnswer"));
                                // The type is fixed to "2" and classIDs to "" for every scene
                                // built here.
                                scene.setType("2");// 随堂考
                                scene.setClassIDs("");
                                // 抽取问题
                                JSONArray questions = json.optJSONArray("questionsList");
                                // Questions are saved and sorted before the scene is posted, so
                                // subscribers get the sorted list.
                                List<HomeworkQuestion> questionList = parseQuestions(questions);
                                scene.setQuestionList(questionList);
                                EventPoster.post(scene, "evebt_bug_tag_suitangce");
                                DebugLog.log(">] 随堂考 做题量", "size=" + questions.length());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Unlike ExamSubmitHelper.parseQuestion, quesType uses optInt, giving 0 when absent. Options
     * are set on the question before it is saved. Questions are saved in response order, while the
     * returned list is sorted.
     */
    private List<HomeworkQuestion> parseQuestions(JSONArray json) throws JSONException {
        int length = json.length();
        List<HomeworkQuestion> questionList = new ArrayList<HomeworkQuestion>();
        for (int i = 0; i < length; i++) {
            HomeworkQuestion que = new HomeworkQuestion();
            JSONObject question = json.getJSONObject(i);
            que.setQuestionId(question.optString("questionID"));
            que.setParentId(question.optString("parentID"));
            que.setQuesType(question.optInt("quesType"));
            que.setQuesViewType(question.optString("quesViewType"));
            que.setContent(question.optString("content"));
            que.setRightAnswer(question.optString("rightAnswer"));
            que.setAnalysis(question.optString("analysis"));

            que.setQuesCount(question.optString("quesCount"));
            que.setQuesRight(question.optString("quesRight"));
            que.setViewTypeName(question.optString("viewTypeName"));
            try {
                que.setLimitMinute(question.optString("limitMinute"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same rule as in ExamSubmitHelper: an empty or non-numeric score skips both values,
            // and a bad splitScore alone keeps the score.
            try {
                Float score = Float.valueOf(question.optString("score"));
                que.setScore(score);
                Float splitScore = Float.valueOf(question.optString("splitScore"));
                que.setSplitScore(splitScore);
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<QuestionOption2> options = new ArrayList<QuestionOption2>();
            JSONArray optionList = question.optJSONArray("optionList");
            // A missing optionList yields an empty option list rather than an error.
            int length2 = optionList == null ? 0 : optionList.length();
            for (int j = 0; j < length2; j++) {
                QuestionOption2 questionOption = new QuestionOption2();
                JSONObject op = optionList.optJSONObject(j);
                // optInt converts numeric strings, so "3" gives 3, and a missing or non-numeric
                // value gives 0.
                questionOption.setQuestionId(op.optInt("questionID"));
                questionOption.setQuesOption(op.optString("quesOption"));
                questionOption.setSequence(op.optInt("sequence"));
                questionOption.setQuesValue(op.optString("quesValue"));
                options.add(questionOption);
            }

            que.setOptions(options);
            ExamQuestionDao.saveQuestion(que);
            questionList.add(que);
        }
        // Sorts by HomeworkQuestion's natural ordering, which requires it to implement Comparable.
        Collections.sort(questionList);
        return questionList;
    }

}
