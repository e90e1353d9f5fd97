package com.obdera.school.second.module;

import com.obdera.school.second.api.BaseBean;

import java.util.ArrayList;

/** Result of swapping a question: the new questions, the new time total, or that none is left. */
public class ChangeQuestionResultBean extends BaseBean {
    private int isLastQues;
    private ArrayList<ExamQuestionsBean.QuestionListBean> quesList;
    private int totalMinute;

    public int getIsLastQues() { return isLastQues; }
    public ArrayList<ExamQuestionsBean.QuestionListBean> getQuesList() { return quesList; }
    public int getTotalMinute() { return totalMinute; }
}
