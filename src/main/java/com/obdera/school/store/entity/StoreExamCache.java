/*
 * Passes the favourites exam state between screens through static fields, so one screen sets
 * values and a later one reads them without an intent. Being static, every value is shared by the
 * whole process and stays until it is overwritten. The setters keep the given list or map
 * reference itself, so a change made through that reference by either screen is seen by the other.
 */
package com.obdera.school.store.entity;

import com.obdera.school.homework.entity.QuestionResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收藏做题页与答题卡页之间传递的做题状态（静态缓存，用完置空）。
 */
public class StoreExamCache {
    private static int cmd;
    private static int examType;
    /**
     * The ints read 0 and the lists and maps read null until they are set, so readers must handle
     * the null case.
     */
    private static int elapsedSeconds;
    private static ArrayList<String> questionIds;
    private static ArrayList<String> doneQuestionIds;
    private static ArrayList<QuestionResult> questionResults;
    /**
     * Same shape as StoreExamActivity.answerIndexes: a question id maps to the indexes of the
     * options chosen for it.
     */
    private static HashMap<String, ArrayList<Integer>> answerIndexes;
    private static HashMap<String, String> shortAnswerMap;

    public static void setCmd(int value) { cmd = value; }

    public static int getExamType() { return examType; }

    public static void setExamType(int value) { examType = value; }

    public static int getElapsedSeconds() { return elapsedSeconds; }

    public static void setElapsedSeconds(int value) { elapsedSeconds = value; }

    public static ArrayList<String> getQuestionIds() { return questionIds; }

    public static void setQuestionIds(ArrayList<String> value) { questionIds = value; }

    public static ArrayList<String> getDoneQuestionIds() { return doneQuestionIds; }

    public static void setDoneQuestionIds(ArrayList<String> value) { doneQuestionIds = value; }

    public static ArrayList<QuestionResult> getQuestionResults() { return questionResults; }

    public static void setQuestionResults(ArrayList<QuestionResult> value) { questionResults = value; }

    public static HashMap<String, ArrayList<Integer>> getAnswerIndexes() { return answerIndexes; }

    public static void setAnswerIndexes(HashMap<String, ArrayList<Integer>> value) { answerIndexes = value; }

    public static void setShortAnswerMap(HashMap<String, String> value) { shortAnswerMap = value; }
}
