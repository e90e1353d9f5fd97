/*
 * Shows each course as one line of text holding its cwName.
 */
package com.obdera.school.webcast.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obdera.school.ts.bean.LessonListBean;

import java.util.List;

/** "My live courses" with replays: one row per course. */
public class WebCastBackWareAdapter extends ArrayAdapter<LessonListBean.LessonDetail> {

    public WebCastBackWareAdapter(Context context, List<LessonListBean.LessonDetail> lessons) {
        super(context, android.R.layout.simple_list_item_1, lessons);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The built-in layout is a bare TextView, so the superclass's row can be cast directly.
        // Its default text, taken from the item's toString, is then replaced with cwName.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).cwName);
        return view;
    }
}
