/*
 * Fills a one-line list with Category names.
 */
package com.obdera.school.faq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obdera.school.faq.entity.Category;

import java.util.List;

/** One row per category, showing its name. */
public class CategoryAdapter extends ArrayAdapter<Category> {

    public CategoryAdapter(Context context, List<Category> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or recycles android.R.layout.simple_list_item_1, whose root is
        // a TextView, so the cast holds. The toString text it sets is then replaced by the
        // category name.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
