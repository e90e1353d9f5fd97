/*
 * Lists favourite courses in the platform's two-line list item, with the course name on top and
 * its stored-question count below. setData replaces the list and redraws at once, unlike the sign
 * adapters, whose setData only swaps the list.
 */
package com.obdera.school.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.store.entity.StoreItem;

import java.util.List;

/**
 * 收藏夹课程列表：课程名和收藏题数。
 */
public class StoreAdapter extends BaseAdapter {

    /**
     * May be null; getCount then returns 0, so getItem is never asked for a row.
     */
    private List<StoreItem> items;
    private final Context context;

    public StoreAdapter(List<StoreItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setData(List<StoreItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public StoreItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attach set to false gives the row the parent's layout params
            // without adding it, which the list does itself.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        StoreItem item = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getSiteCwName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getStoreNum());
        return convertView;
    }
}
