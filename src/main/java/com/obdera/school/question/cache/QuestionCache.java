/*
 * Static in-memory index over the question list that the loaders store under
 * CacheKeys.QUESTION_LIST_KEY. loadQuestions parses that JSON with fastjson, then clears and
 * rebuilds three collections: questionIds in display order, questionIndexMap with each question's
 * part, number and child number, and answerMap with the stored answers. Along the way it expands
 * composite questions (quesTypeID 5) into their children. getQuestion parses the stored JSON again
 * on each call and converts one entry into a HomeworkQuestion, with quesCount taken from the last
 * loadQuestions. All state is static and shared by every caller.
 */
package com.obdera.school.question.cache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.obdera.school.exam.entity.ErrorQuestion;
import com.obdera.school.exam.newexam.data.entity.UserAnswer;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionOption2;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.question.bean.StuCommonQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 题目的内存缓存：从保存的题目列表中建立题号顺序、题目位置和用户答案
 */
public class QuestionCache {

    // questionIds是按照顺序排列的id
    public static ArrayList<String> questionIds = new ArrayList<String>();

    /**
     * Holds one entry per question id that is not a composite parent, composite children included.
     */
    public static HashMap<String, UserAnswer> answerMap = new HashMap<String, UserAnswer>();

    /**
     * Maps each id placed in questionIds to its part name, part number, question number and child
     * number, which is 0 for a plain question.
     */
    public static HashMap<String, QuestionPosition> questionIndexMap = new HashMap<String, QuestionPosition>();

    /**
     * loadQuestions clears the other three collections but not this one, so errors added across
     * several loads stay together here.
     */
    public static ArrayList<ErrorQuestion> errorQuestions = new ArrayList<>();

    /**
     * 是否收集错题
     */
    public static boolean collectErrors = false;

    /**
     * 从保存的题目列表中读取出试题
     */
    public static void loadQuestions() {
        //将string变成指定类型。
        //变成一个list，list里面的东西是StuCommonQuestion
        List<StuCommonQuestion> bean = JSON.parseObject(AppPreferences.getInstance().readString(CacheKeys.QUESTION_LIST_KEY, ""),
                new TypeReference<List<StuCommonQuestion>>() {
                });

        // Cleared first so that a reload never mixes in ids from an earlier list.
        questionIds.clear();
        answerMap.clear();
        questionIndexMap.clear();

        // Holds the current part's name. A plain question whose viewTypeName differs from it
        // starts a new part.
        String index_title = null;
        int questionIndex = 0;
        int questionTypeIndex = 0;
        // Only the first composite resets the part name. That composite opens a new part named
        // after its first child's viewTypeName, and later composites stay in whatever part is
        // current.
        boolean first = true;
        for (int i = 0; i < bean.size(); i++) {
            StuCommonQuestion question = bean.get(i);

            int parentId = question.parentID;
            // Bumped for every entry, children included, so a child listed between top-level
            // entries also advances the number. For two plain entries A and B of the same type, A
            // gets part 1 number 1 and B gets part 1 number 2.
            questionIndex++;
            int subIndex = 0;   //子试题号
            String questionId = question.questionID + "";
            // Children are found by scanning the whole list for a parentID equal to this id. They
            // share the current question number and get child numbers 1, 2, ... in list order,
            // while the composite parent itself never enters questionIds.
            if (5 == question.quesTypeID) {
                if (first) {
                    index_title = null;
                    first = false;
                }
                //当认为是组合题的时候，那么就在question的Parentid的值中去
                for (int j = 0; j < bean.size(); j++) {
                    StuCommonQuestion child = bean.get(j);
                    // When the outer loop reaches a non-composite child, it matches neither branch
                    // because its parentID is not 0. A child is indexed only here, under its
                    // parent.
                    if (question.questionID == child.parentID) {
                        String childId = child.questionID + "";
                        if (index_title == null) {
                            index_title = child.viewTypeName;                         //在大题下 确定是否还有其他题型
                            questionTypeIndex++;         //在大题下 确定是哪个题型     在大题一就知道了是哪种题
                            questionIndex = 1;           //在大题下 确定题目的index
                        }
                        subIndex++;
                        QuestionPosition position = new QuestionPosition();
                        position.setQuestionId(childId);
                        position.setPartName(index_title);
                        position.setChildIndex(subIndex);
                        position.setPartIndex(questionTypeIndex);
                        position.setIndex(questionIndex);
                        questionIndexMap.put(childId, position);
                        questionIds.add(childId + "");
                    }
                }
            } else if (parentId == 0) {
                // A change of viewTypeName starts a new part and restarts numbering at 1, and
                // returning to an earlier type opens yet another part: types X, X, Y, X give parts
                // 1, 1, 2, 3.
                if (index_title == null || (!index_title.equals(question.viewTypeName))) {
                    index_title = question.viewTypeName;
                    questionTypeIndex++;
                    questionIndex = 1;
                }
                QuestionPosition position = new QuestionPosition();
                position.setQuestionId(questionId);
                position.setPartName(index_title);
                position.setChildIndex(0);
                position.setPartIndex(questionTypeIndex);
                position.setIndex(questionIndex);
                questionIndexMap.put(questionId, position);
                questionIds.add(questionId + "");
            }
            // Answers are cached for every non-composite entry, whether or not that entry was
            // placed in questionIds.
            if (question.quesTypeID != 5) {
                cacheAnswer(question);
            }
        }
        // collectErrors has to be set before loadQuestions is called, and it covers only that one
        // call.
        collectErrors = false;
    }

    /**
     * When collectErrors is set, also adds an ErrorQuestion for this question. In every case it
     * stores a UserAnswer built from the stored answer, score and result, replacing any earlier
     * entry with the same id.
     */
    private static void cacheAnswer(StuCommonQuestion question) {
        if (collectErrors) {
            ErrorQuestion error = new ErrorQuestion();
            error.setLocationDesc(question.locationDesc);
            error.setUserAnswer(question.userAnswer);
            error.setUserID(PageExtra.getUid());
            error.setQuestionID(question.questionID + "");
            errorQuestions.add(error);
        }
        UserAnswer answer = new UserAnswer();
        answer.setQuestionId(question.questionID + "");
        answer.setUserAnswer(question.userAnswer);
        if (question.userScore == 0) {
            answer.setUserScore(0F);
        } else {
            answer.setUserScore((float) question.userScore);
        }
        answer.setRightAnswer(question.rightAnswer);
        answer.setAnswerResult(question.ansResult);
        // A quesTypeID of 4 sets the ZhuGuanQues flag on the answer.
        if (4 == question.quesTypeID)
            answer.setZhuGuanQues(true);
        answerMap.put(answer.getQuestionId(), answer);

    }

    /**
     * Returns the converted first entry whose id matches, or null when none does. The whole stored
     * list is parsed on every call.
     */
    public static HomeworkQuestion getQuestion(String questionId) {
        List<StuCommonQuestion> bean = JSON.parseObject(AppPreferences.getInstance().readString(CacheKeys.QUESTION_LIST_KEY, ""),
                new TypeReference<LinkedList<StuCommonQuestion>>() {
                });
        HomeworkQuestion question = null;
        for (int i = 0; i < bean.size(); i++) {
            StuCommonQuestion candidate = bean.get(i);
            // questionID is an int in the stored list, so it is compared as text.
            if (questionId.equals(candidate.questionID + "")) {
                question = convertQuestion(candidate);
                return question;
            }
        }
        return question;
    }


    private static HomeworkQuestion convertQuestion(StuCommonQuestion question) {
        HomeworkQuestion q = new HomeworkQuestion();
        q.setQuestionId(question.questionID + "");
        q.setContent(question.content);
        // The right answer comes from the answer field, which every loader in this package fills
        // with the right answer.
        q.setRightAnswer(question.answer);
        q.setUserAnswer(question.userAnswer);
        q.setAnalysis(question.analysis);
        q.setQuesType(question.quesTypeID);
        q.setParentId(question.parentID + "");
        q.setQuesViewType(question.quesViewType + "");
        q.setSplitScore((float) question.splitScore);
        q.setScore((float) question.score);
        q.setViewTypeName(question.viewTypeName);
        q.setQuesRight(question.quesRight);
        // quesCount is the number of ids from the last loadQuestions, not a value from the stored
        // question, and it is 0 before any load.
        q.setQuesCount(questionIds.size() + "");
        List<QuestionOption2> optionList = new ArrayList<QuestionOption2>();
        for (int i = 0; i < question.questionOptionList.size(); i++) {
            StuCommonQuestion.QuestionOption o = question.questionOptionList.get(i);
            QuestionOption2 option = new QuestionOption2();
            option.setQuestionId(o.questionID);
            option.setQuesOption(o.quesOption);
            option.setSequence(o.sequence);
            option.setQuesValue(o.quesValue);
            optionList.add(option);
        }
        q.setOptions(optionList);
        return q;
    }


}
