/*
 * Adapts group entries to simple_list_item_1 rows that show each group's name, inflated with the
 * stored context. A row's position serves as its id, and getItem returns the GroupListInfo for
 * that position.
 */
package com.obdera.school.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.education.bean.AddGroupTempInfo;

import java.util.List;

/** The groups a student can be moved to, by name. */
public class DialogListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is kept by reference and must be non-null, since getCount reads its size.
     */
    private final List<AddGroupTempInfo.GroupListInfo> groups;

    public DialogListAdapter(Context context, List<AddGroupTempInfo.GroupListInfo> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public AddGroupTempInfo.GroupListInfo getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated without a parent. The cast on the next line needs the TextView root of
        // simple_list_item_1.
        if (convertView == null) convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
        ((TextView) convertView).setText(groups.get(position).getGroupName());
        return convertView;
    }
}
