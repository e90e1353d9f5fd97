/*
 * Feeds a list of ClassBean entries to an AdapterView, one row per class showing its class name.
 * Unlike the other adapters here, getView inflates a fresh row on every call and does not reuse
 * convertView.
 */
package com.obdera.school.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.sign.entity.ClassBean;

import java.util.List;

/**
 * 班级右弹框选择ListView
 */
public class ClassListAdapter extends BaseAdapter {

    private Context context;
    private List<ClassBean> classes;


    /**
     * Takes a raw List and stores it unchecked. An element that is not a ClassBean throws a
     * ClassCastException when getView reads it, not here.
     */
    public ClassListAdapter(Context context, List classes) {
        this.context = context;
        this.classes = classes;
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing an index exception.
        if (position >= classes.size()) {
            return null;
        }
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.class_right_pop_item, null);
        ClassViewHolder holder = new ClassViewHolder();
        view.setTag(holder);
        holder.nameView = (TextView) view.findViewById(R.id.tv_name);
        holder.schoolView = (TextView) view.findViewById(R.id.tv_school);
        holder.schoolClassView = (TextView) view.findViewById(R.id.tv_school_class);
        // Only the name view is filled. The school and school-class views keep whatever text the
        // layout defines.
        holder.nameView.setText(classes.get(position).getClassName());
        return view;
    }

    static class ClassViewHolder {
        TextView nameView;
        TextView schoolView;
        TextView schoolClassView;
    }
}
