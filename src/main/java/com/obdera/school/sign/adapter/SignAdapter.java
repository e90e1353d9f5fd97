/*
 * Shows each signed student's full name and sign time from the list it is given, reusing recycled
 * rows.
 */
package com.obdera.school.sign.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.sign.entity.SignStudent;

import java.util.List;

/** The grid of students who signed in: name and sign time. */
public class SignAdapter extends BaseAdapter {
    private final Context context;
    /**
     * May be null; getCount then reports 0, so the grid shows nothing.
     */
    private List<SignStudent> data;

    public SignAdapter(Context context, List<SignStudent> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged for the grid to redraw.
     */
    public void setData(List<SignStudent> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public SignStudent getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated without a parent and reused when the grid hands one back. The text
        // views are looked up again on every call.
        if (convertView == null) convertView = View.inflate(context, R.layout.sign_student_item, null);
        SignStudent student = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_sign_student_name)).setText(student.fullname);
        ((TextView) convertView.findViewById(R.id.tv_sign_student_time)).setText(student.signTime);
        return convertView;
    }
}
