/*
 * Adapts ClassListInfo entries to simple_list_item_1 rows that show each className. A row's
 * position doubles as its item id.
 */
package com.obdera.school.education.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.education.bean.ActivityDetailInfo;

import java.util.List;

/** The names of an activity's classes. */
public class ActivityDetailAdapter extends BaseAdapter {
    /**
     * The list is held by reference and must be non-null, since getCount reads its size.
     */
    private final List<ActivityDetailInfo.ClassListInfo> classes;

    public ActivityDetailAdapter(List<ActivityDetailInfo.ClassListInfo> classes) {
        this.classes = classes;
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public ActivityDetailInfo.ClassListInfo getItem(int position) {
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused as they are. The cast below relies on simple_list_item_1's
            // root being a TextView.
            convertView = View.inflate(parent.getContext(), android.R.layout.simple_list_item_1, null);
        }
        ((TextView) convertView).setText(classes.get(position).getClassName());
        return convertView;
    }
}
