/*
 * Base list adapter that shows each item as a single-choice row, with text from label and a check
 * on the one selected position; subclasses only supply label.
 */
package com.obdera.school.prepare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * Single-choice list rows (a checked mark on the selected row) for the picking dialogs.
 */
abstract class ChoiceAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected List<T> items;
    /**
     * -1 means no row is checked.
     */
    protected int selected = -1;

    ChoiceAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    abstract String label(T item, int position);

    public void setData(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return items == null ? 0 : items.size();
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
        // Reuses convertView and casts the row, which relies on the root of that platform layout
        // being a CheckedTextView.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        row.setText(label(items.get(position), position));
        // The check is set on every bind, so a recycled row never keeps an old check.
        row.setChecked(position == selected);
        return row;
    }
}
