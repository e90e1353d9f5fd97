/*
 * Lists popup entries by name in item_d_pop_course rows. setSelectedTag records the chosen tag and
 * redraws, marking selected only the rows whose tag equals it.
 */
package com.obdera.school.ts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.ts.bean.TeaCoursePopBean;

import java.util.List;

/**
 * Rows of the course tab popup; the row whose tag was last chosen is shown selected.
 */
public class TeaCoursePopAdapter extends BaseAdapter {
    private Context context;
    private List<TeaCoursePopBean> items;
    /**
     * Starts as "", so no row is selected before the first choice; a null tag passed to
     * setSelectedTag matches no row.
     */
    private String selectedTag = "";

    public TeaCoursePopAdapter(Context context, List<TeaCoursePopBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedTag(String tag) {
        selectedTag = tag;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_d_pop_course, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_d_pop_name);
        name.setText(items.get(position).name);
        // Runs on every bind, so a recycled view loses a stale highlight. Each item's tag must be
        // non-null, because equals is called on it.
        name.setSelected(items.get(position).tag.equals(selectedTag));
        return convertView;
    }
}
