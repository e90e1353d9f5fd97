/*
 * Lists chapters by name for the wrong or collected question screen, with one padded TextView per
 * row. setData replaces the whole list and redraws at once.
 */
package com.obdera.school.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.base.bean.ErrorRecordEntity;
import com.obdera.school.student.bean.ChapterListEntity;

import java.util.ArrayList;
import java.util.List;

/** The chapters holding the user's wrong (questionType "0") or collected questions. */
public class WrongQuestionAdapter extends BaseAdapter {
    public String questionType;
    private final Context context;
    /**
     * Starts empty, so getCount is 0 before setData is called.
     */
    private List<ChapterListEntity> chapters = new ArrayList<>();

    public WrongQuestionAdapter(Context context) {
        this.context = context;
    }

    public void setData(ErrorRecordEntity entity, List<ChapterListEntity> chapters) {
        // The list is kept by reference, not copied, so later changes by the caller show on the
        // next redraw. A null list makes getCount throw. The entity argument is not stored.
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; otherwise a new one is built.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Padding is set on every bind, so a new view and a recycled one look the same.
        view.setPadding(30, 24, 30, 24);
        view.setText(chapters.get(position).getChapterName());
        return view;
    }
}
