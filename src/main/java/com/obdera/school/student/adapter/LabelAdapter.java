/*
 * Base for the course column lists: ArrayAdapter supplies the platform one-line row and view
 * recycling, and each subclass supplies only the text an item shows.
 */
package com.obdera.school.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/** A one-line row per item of a course column. */
abstract class LabelAdapter<T> extends ArrayAdapter<T> {

    LabelAdapter(Context context, List<T> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    abstract CharSequence label(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because the root of simple_list_item_1 is a TextView; the text set from
        // toString is then replaced by the label.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(label(getItem(position)));
        return view;
    }
}
