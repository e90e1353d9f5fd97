/*
 * Turns answer records and paper scores into JSON for submitting a paper. toQuestionArray builds
 * one object per RecordQuestion, in list order, with eight fixed keys; toPaperScoresJson wraps
 * JSON objects that are already built into one array string.
 */
package com.obdera.school.exam.helper;

import com.obdera.school.exam.entity.RecordQuestion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 交卷参数的 JSON 组装。
 */
public class ExamJsonHelper {

    /** 每道题的作答记录 */
    public static JSONArray toQuestionArray(ArrayList<RecordQuestion> questions) throws JSONException {
        // An empty list gives an empty array; a null list throws NullPointerException at the loop.
        JSONArray array = new JSONArray();
        for (RecordQuestion q : questions) {
            JSONObject json = new JSONObject();
            json.put("questionID", q.getQuestionID());
            json.put("userAnswer", q.getUserAnswer());
            json.put("score", q.getScore());
            json.put("splitScore", q.getSplitScore());
            json.put("parentID", q.getParentID());
            json.put("quesType", q.getQuesType());
            json.put("quesViewType", q.getQuesViewType());
            json.put("rightAnswer", q.getRightAnswer());
            array.put(json);
        }
        return array;
    }

    /** 试卷成绩列表 */
    public static String toPaperScoresJson(ArrayList<JSONObject> paperScores) {
        // Elements keep list order; an empty list yields "[]".
        return new JSONArray(paperScores).toString();
    }
}
