/*
 * Shows ClassGroup entries as rows with name, school and school-class text, reusing recycled rows
 * through a holder kept in the view tag. The group list is read again on every getView call rather
 * than copied.
 */
package com.obdera.school.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.course.model.ClassGroup;

import java.util.List;

/**
 * 班级Title弹框选择ListView
 */
public class ClassTitleAdapter extends BaseAdapter {

    private Context context;
    private List<ClassGroup> groups;

    /**
     * The raw List is stored as List<ClassGroup> unchecked. An element of another type throws a
     * ClassCastException when getView reads it.
     */
    public ClassTitleAdapter(Context context, List classes) {
        this.context = context;
        this.groups = classes;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleViewHolder holder;
        if (convertView == null) {
            // With a null parent, the row's root layout parameters are not resolved against the
            // list during inflation.
            convertView = LayoutInflater.from(context).inflate(R.layout.class_title_pop_item, null);
            holder = new TitleViewHolder();
            convertView.setTag(holder);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.schoolView = (TextView) convertView.findViewById(R.id.tv_school);
            holder.schoolClassView = (TextView) convertView.findViewById(R.id.tv_school_class);
        }else {
            holder = (TitleViewHolder) convertView.getTag();

        }

        // Appending an empty string turns each value into text, so a null field shows as the word
        // null. All three views are set on every call, so a recycled row never keeps text from its
        // earlier position.
        holder.nameView.setText(groups.get(position).getName() + "");
        holder.schoolView.setText(groups.get(position).getSchool() + "");
        holder.schoolClassView.setText(groups.get(position).getSchoolClass() + "");

        return convertView;
    }


    static class TitleViewHolder {
        TextView nameView;
        TextView schoolView;
        TextView schoolClassView;
    }
}
