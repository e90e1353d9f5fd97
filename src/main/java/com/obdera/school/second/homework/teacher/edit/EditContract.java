/*
 * Declares the callbacks an edit screen receives and the calls it makes on a presenter that loads,
 * changes and saves the questions of a homework or an exam paper.
 */
package com.obdera.school.second.homework.teacher.edit;

import com.obdera.school.exam.newexam.data.entity.QuesPart;
import com.obdera.school.second.module.ChangeQuestionResultBean;
import com.obdera.school.second.module.ExamQuestionsBean;
import com.obdera.school.second.module.HomeworkQuestionsBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Editing the questions of a homework (QuestionPresenter) or of an exam paper (HomeworkEditPresenter). */
interface EditContract {
    interface EditView {
        void onHomeworkDataLoaded(HomeworkQuestionsBean data);
        void onExamDataLoaded(ExamQuestionsBean data);
        void onSaveSuccess();
        void onRequestError(String errMsg);
        void onCloseWithError(String errMsg);
        /**
         * Reports a swapped question together with its group and child positions so the view can
         * update just that entry; the view itself is passed along as well.
         */
        void onChangeQuestionSuccess(ChangeQuestionResultBean data, int groupPosition, EditView view, int childPosition, String childId);
        /**
         * scores maps an integer question key to its new score.
         */
        void onScoreModifySuccess(LinkedHashMap<Integer, Float> scores, EditView view, int groupPosition, String childPos, String judgeType);
        void showPaperMessage(String content);
    }

    interface EditPresenter {
        void loadData();
        void save();
        void detach();
        ArrayList<Integer> getQuestionCounts();
        ArrayList<QuesPart> getAnswerCardParts();
        void changeQuestion(int groupIndex, int questionSerialNum, int questionIndex);
        /**
         * Takes the new score as text together with the map of scores to update.
         */
        void modifyScore(LinkedHashMap<Integer, Float> scores, String score, int questionType);
    }
}
