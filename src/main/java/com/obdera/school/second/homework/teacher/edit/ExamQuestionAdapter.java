package com.obdera.school.second.homework.teacher.edit;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obdera.school.R;
import com.obdera.school.second.module.ChangeQuestionResultBean;
import com.obdera.school.second.module.ExamQuestionsBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** The questions of an exam paper; a tap offers swapping the question or changing its score. */
class ExamQuestionAdapter extends HomeworkQuestionAdapter<ExamQuestionsBean.QuestionListBean> {

    ExamQuestionAdapter(Context context, List<ExamQuestionsBean.QuestionListBean> data, int questionMode,
                        ArrayList<Integer> selectedIndexes, OnItemActionListener listener,
                        ExamQuestionsBean.QuesTypeMapBean typeMap) {
        super(context, data, questionMode, selectedIndexes, listener);
    }

    @Override
    protected void convert(BaseViewHolder holder, ExamQuestionsBean.QuestionListBean item) {
        bindQuestion(this, holder, item.getShowSerialNum(), item.getContent(), item.getScore(), item);
    }

    /** Number, text and score of one question; the swap button (edit mode only) reports its row. */
    static void bindQuestion(final HomeworkQuestionAdapter<?> adapter, final BaseViewHolder holder, int serial,
                             String content, float score, final Object item) {
        holder.setText(R.id.question_content, Html.fromHtml(serial + ". " + (content == null ? "" : content)))
                .setText(R.id.question_score, score + "分");
        holder.getView(R.id.question_change).setVisibility(adapter.isEnabled() ? View.VISIBLE : View.GONE);
        holder.getView(R.id.question_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                if (item instanceof ExamQuestionsBean.QuestionListBean) { // a paper's question is swapped by its ID and type (HomeworkEditPresenter.changeQuestion)
                    ExamQuestionsBean.QuestionListBean q = (ExamQuestionsBean.QuestionListBean) item;
                    adapter.listener.onItemAction(0, q.getQuestionID(), q.getQuesType(), item);
                    return;
                }
                adapter.listener.onItemAction(0, position, position, item);
            }
        });
    }

    @Override
    public void bindResult(ChangeQuestionResultBean result, int index, EditContract.EditView viewCallback, int examType, String userId) {
        for (int i = 0; i < getData().size(); i++) { // index: the swapped question's ID, as the presenter sent it
            if (getData().get(i).getQuestionID() == index) getData().set(i, result.getQuesList().get(0));
        }
        notifyDataSetChanged();
        showSummary(viewCallback, examType, userId);
    }

    /** The header again with the paper's score, which the presenter's line after a change leaves out: count and type text as it passes them. */
    private void showSummary(EditContract.EditView viewCallback, int count, String typeSummary) {
        float total = 0;
        for (ExamQuestionsBean.QuestionListBean q : getData()) total += q.getScore();
        viewCallback.showPaperMessage(String.format("共<font color= '#21c4ce'>%s</font>题，<font color= '#21c4ce'>%s</font>分：%s",
                count, new java.text.DecimalFormat("#.##").format(total), typeSummary));
    }

    @Override
    public void bindScores(LinkedHashMap<Integer, Float> scoreMap, int index, EditContract.EditView viewCallback, int displayMode, String questionId, String userId) {
        int type = -1; // userId: the box 同题型的题目一起修改 ("1"), and then every question of the changed one's (index) type takes its score
        for (ExamQuestionsBean.QuestionListBean q : getData()) if (q.getQuestionID() == index && "1".equals(userId)) type = q.getQuesType();
        for (ExamQuestionsBean.QuestionListBean q : getData()) {
            if (scoreMap.containsKey(q.getQuestionID())) q.setScore(scoreMap.get(q.getQuestionID()));
            else if (q.getQuesType() == type) q.setScore(scoreMap.get(index));
        }
        notifyDataSetChanged();
        showSummary(viewCallback, displayMode, questionId);
    }
}
