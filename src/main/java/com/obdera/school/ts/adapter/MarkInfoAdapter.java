/*
 * Renders one text row per mark section, mapping each section's short type code to its Chinese
 * name and adding the student's bean count. Nothing here fills the public items list, so whoever
 * fills it must also call notifyDataSetChanged.
 */
package com.obdera.school.ts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.base.bean.CourseInfoBen;

import java.util.ArrayList;
import java.util.List;

/**
 * Sections of a student's marks in one course (courseware viewing, exercises, attendance,
 * classroom activities, tasks, practice), one row each.
 */
public class MarkInfoAdapter extends BaseAdapter {
    public List<CourseInfoBen> items = new ArrayList<>();
    public CourseInfoBen courseInfo;
    private final Context context;

    public MarkInfoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null is mapped to "" before the switch, because switching on a null String throws
     * NullPointerException. Any null or unknown code gives an empty name.
     */
    private static String sectionName(String dataType) {
        switch (dataType == null ? "" : dataType) {
            case "kk": return "课件观看";
            case "zt": return "做题";
            case "cq": return "出勤";
            case "kthd": return "课堂活动";
            case "rw": return "任务";
            case "sx": return "实训";
            default: return "";
        }
    }

    @Override
    public int getCount() {
        return items.size();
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
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        CourseInfoBen section = items.get(position);
        // A null coin value leaves the suffix out. For example, type "zt" with 5 coins shows "做题
        // 5金豆", and with null coins just "做题  ".
        row.setText(sectionName(section.getDataType()) + "  " + (section.getMyCoins() == null ? "" : section.getMyCoins() + "金豆"));
        return row;
    }
}
