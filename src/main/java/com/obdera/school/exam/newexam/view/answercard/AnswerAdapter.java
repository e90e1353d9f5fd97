/*
 * Abstract data source for one answer-card part: PartAnswerCardView asks it for getCount items,
 * gives adapter and index to each AnswerItemView, and forwards each tap to onItemClick with that
 * index.
 */
package com.obdera.school.exam.newexam.view.answercard;

import android.content.Context;

/**
 * 答题卡一个部分的数据：题目数、每题的显示项和点击。
 */
public abstract class AnswerAdapter {

    protected final Context context;

    public AnswerAdapter(Context context) {
        this.context = context;
    }

    public abstract int getCount();

    public abstract int getSize();

    public abstract AnswerItemView.BaseAnswerItem getItemView(int position);

    public abstract void onItemClick(int position);
}
