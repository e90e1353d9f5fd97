/*
 * Keeps its own list of past lessons. setData appends a page and redraws, and clear empties the
 * list. Each row shows the lesson title, the sign time, and the signed count over the class count.
 */
package com.obdera.school.sign.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.sign.entity.SignHistory;

import java.util.ArrayList;
import java.util.List;

/** Past lessons with their sign counts; each page handed in is added below the rows held. */
public class SignHistoryAdapter extends BaseAdapter {
    private final Context context;
    private final List<SignHistory> data = new ArrayList<SignHistory>();

    public SignHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends rather than replaces, so two pages of 10 give 20 rows. The page must not be null,
     * because addAll would throw.
     */
    public void setData(List<SignHistory> page) {
        data.addAll(page);
        notifyDataSetChanged();
    }

    public void clear() {
        // Nothing is notified here, so the list view keeps drawing the old rows until the next
        // setData or a notifyDataSetChanged call.
        data.clear();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SignHistory getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = View.inflate(context, R.layout.sign_history_item, null);
        // The count reads signed over class, for example 25/30.
        SignHistory history = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_history_title)).setText(history.LessonTitle);
        ((TextView) convertView.findViewById(R.id.tv_history_time)).setText(history.signtime);
        ((TextView) convertView.findViewById(R.id.tv_history_count)).setText(history.signedCoun + "/" + history.classCoun);
        return convertView;
    }
}
