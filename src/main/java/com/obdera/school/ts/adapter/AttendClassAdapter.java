/*
 * Feeds a ListView one plain text row per lesson. Callers push pages through setData, and each row
 * joins date, lesson number, title and an attendance label.
 */
package com.obdera.school.ts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.base.bean.LessonListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lessons of a student's classroom record, in the order the server lists them.
 */
public class AttendClassAdapter extends BaseAdapter {
    /**
     * Public and mutable: the adapter draws whatever this list holds, so a change made from
     * outside shows only after notifyDataSetChanged.
     */
    public List<LessonListEntity> items = new ArrayList<>();
    private final Context context;

    public AttendClassAdapter(Context context) {
        this.context = context;
    }

    /** Appends a further page, or replaces the rows with a first page. */
    public void setData(boolean append, List<LessonListEntity> data) {
        // Without append the old rows go first, so a null first page leaves an empty list; for
        // example, setData(false, null) clears the view.
        if (!append) items.clear();
        if (data != null) items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        LessonListEntity lesson = items.get(position);
        // Only the string "1" counts as 出勤; any other value, null included, shows 缺勤. A null date
        // or title prints as "null".
        row.setText(lesson.getLessonDate() + " 第" + lesson.getLessonNo() + "节 " + lesson.getLessonTitle() + "  " + ("1".equals(lesson.getIsAttend()) ? "出勤" : "缺勤"));
        return row;
    }
}
