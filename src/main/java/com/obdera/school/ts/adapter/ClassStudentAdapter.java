/*
 * Lists students by name in plain text rows, read from a caller-owned list whose elements may be
 * maps or other objects.
 */
package com.obdera.school.ts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Students of one class in the notice detail (who has read it), by name.
 */
public class ClassStudentAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Stored by reference, not copied. It may be null, in which case the list shows no rows.
     */
    private final List<?> students;

    public ClassStudentAdapter(Context context, List<?> students) {
        this.context = context;
        this.students = students;
    }

    @Override
    public int getCount() {
        return students == null ? 0 : students.size();
    }

    @Override
    public Object getItem(int position) {
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        Object student = students.get(position);
        // A Map element shows its "fullname" value, or "null" when that key is absent; any other
        // element shows its toString text.
        cell.setText(student instanceof Map ? String.valueOf(((Map<?, ?>) student).get("fullname")) : String.valueOf(student));
        return cell;
    }
}
