/*
 * Fills a one-line list with ChapterInfo chapter names.
 */
package com.obdera.school.faq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obdera.school.faq.entity.ChapterInfo;

import java.util.List;

/** One row per chapter, showing its name. */
public class ChapterListAdapter extends ArrayAdapter<ChapterInfo> {

    public ChapterListAdapter(Context context, List<ChapterInfo> chapters) {
        super(context, android.R.layout.simple_list_item_1, chapters);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or recycles simple_list_item_1, a single TextView, so the cast
        // holds. Its toString text is overwritten with the chapter name.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getChapterName());
        return view;
    }
}
