/*
 * Shows a homework's questions in the shared question adapter and updates rows in place. A swapped
 * question replaces one row, and new scores are written onto matching rows. Each update changes
 * the list the adapter holds and then redraws all rows.
 */
package com.obdera.school.second.homework.teacher.edit;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.obdera.school.second.module.ChangeQuestionResultBean;
import com.obdera.school.second.module.HomeworkQuestionsBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** The questions of a homework; "换题" asks to swap one. */
class HomeworkQuestionAdapter2 extends HomeworkQuestionAdapter<HomeworkQuestionsBean.QuestionListBean> {

    HomeworkQuestionAdapter2(Context context, List<HomeworkQuestionsBean.QuestionListBean> data, int questionMode,
                             ArrayList<Integer> selectedIndexes, OnItemActionListener listener,
                             HomeworkQuestionsBean.QuesTypeMapBean typeMap) {
        super(context, data, questionMode, selectedIndexes, listener);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final HomeworkQuestionsBean.QuestionListBean item) {
        // Row drawing is handed to ExamQuestionAdapter.bindQuestion with the row's serial number,
        // content and score.
        ExamQuestionAdapter.bindQuestion(this, holder, item.getShowSerialNum(), item.getContent(), item.getScore(), item);
    }

    @Override
    public void bindResult(ChangeQuestionResultBean result, int index, EditContract.EditView viewCallback, int examType, String userId) {
        Gson gson = new Gson();
        // The swap result carries ExamQuestionsBean questions, so the first one is written to JSON
        // and read back as this list's type, matching fields by name. quesList must hold at least
        // one question, and index must lie inside the data.
        getData().set(index, gson.fromJson(gson.toJson(result.getQuesList().get(0)), HomeworkQuestionsBean.QuestionListBean.class));
        notifyDataSetChanged();
    }

    @Override
    public void bindScores(LinkedHashMap<Integer, Float> scoreMap, int index, EditContract.EditView viewCallback, int displayMode, String questionId, String userId) {
        // Only top-level rows are visited. With a map of {12=2.5}, the row for question 12 gets
        // score 2.5, and rows whose ID is absent keep their score.
        for (HomeworkQuestionsBean.QuestionListBean q : getData()) {
            if (scoreMap.containsKey(q.getQuestionID())) q.setScore(scoreMap.get(q.getQuestionID()));
        }
        notifyDataSetChanged();
    }
}
