/*
 * Shows classes by name as padded TextViews and colours the row at selectedPosition differently
 * from the rest. Neither setter redraws the list, so callers call notifyDataSetChanged after
 * setCourses or setSelectedPosition to show the change.
 */
package com.obdera.school.syllabus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.syllabus.entity.ClassInfo;

import java.util.List;

/** The classes of the chosen course in the class filter; the picked one is highlighted. */
public class ClassListAdapter extends BaseAdapter {
    private final Context context;
    private List<ClassInfo> classes;
    /**
     * -1 matches no row, so no row is highlighted until a position is set.
     */
    private int selectedPosition = -1;

    public ClassListAdapter(Context context, List<ClassInfo> classes) {
        this.context = context;
        this.classes = classes;
    }

    /**
     * Replaces the list by reference; a null list counts as empty in getCount.
     */
    public void setCourses(List<ClassInfo> classes) {
        this.classes = classes;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        // The count handles a null list, but getItem and getView index the list directly.
        return classes == null ? 0 : classes.size();
    }

    @Override
    public Object getItem(int position) {
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(30, 20, 30, 20);
        view.setText(classes.get(position).getName());
        // The colour is set on every bind, so a recycled row that was highlighted goes back to the
        // normal colour.
        view.setTextColor(position == selectedPosition ? 0xff21c4ce : 0xff333333);
        return view;
    }
}
