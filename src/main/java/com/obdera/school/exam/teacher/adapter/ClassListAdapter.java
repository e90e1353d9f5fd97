/*
 * Fills a dialog list whose rows may hold Chapter, PointData or SelectItem objects. getView
 * inflates a row or reuses a recycled one, reads the name and id from whichever of the three types
 * the element is, and sets the checkbox image by comparing that id with one of three static
 * strings. The statics are shared by every instance, so they need to be set before the list is
 * drawn or refreshed. An element of any other type gets an empty name and keeps the checkbox image
 * its recycled row last had.
 */
package com.obdera.school.exam.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.teacher.entity.Chapter;
import com.obdera.school.exam.teacher.entity.PointData;
import com.obdera.school.exam.teacher.entity.SelectItem;

import java.util.List;

/**
 * Dialog中列表适配器，显示班级、章节、知识点等
 */
public class ClassListAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> items;
    /**
     * One shared id per element type, read by updateCheckbox for every row of every instance.
     */
    public static String chapterType = "";
    public static String pointType = "";
    public static String sceneType = "";

    public ClassListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the element, so code that needs the element reads the
        // list directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A recycled row already carries its ViewHolder in its tag, so the three child lookups
            // run only when a row is first inflated.
            convertView = View.inflate(context, R.layout.class_dialog_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_class_name);
            holder.arrangedView = (TextView) convertView.findViewById(R.id.tv_is_arrangement);
            holder.checkView = (ImageView) convertView.findViewById(R.id.iv_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = "";
        T t = items.get(position);
        if (t instanceof Chapter) {
            holder.arrangedView.setVisibility(View.GONE);
            name = ((Chapter) t).getChapterName();
            updateCheckbox(chapterType, ((Chapter) t).getChapterID(), holder.checkView);
        } else if (t instanceof PointData) {
            holder.arrangedView.setVisibility(View.VISIBLE);
            name = ((PointData) t).getPointName();
            updateCheckbox(pointType, ((PointData) t).getPointID(), holder.checkView);
            // The first point row hides the counts. Later rows show them: arrangedCount 3 and
            // noArrangedCount 5 print as 已布置3   未布置5.
            if (position == 0) {//不显示的选择知识点
                holder.arrangedView.setVisibility(View.GONE);
            } else {
                holder.arrangedView.setVisibility(View.VISIBLE);
                holder.arrangedView.setText("已布置" + ((PointData) t).getArrangedCount() + "   " + "未布置"
                        + ((PointData) t).getNoArrangedCount());
            }
        } else if (t instanceof SelectItem) {
            holder.arrangedView.setVisibility(View.GONE);
            name = ((SelectItem) t).getName();
            updateCheckbox(sceneType, ((SelectItem) t).getId(), holder.checkView);
        }
        holder.nameView.setText(name);
        return convertView;
    }

    /**
     * A match between the static id and the row id shows list_btn_checkbox_unselected, and any
     * other id, null included, shows list_btn_checkbox_selected. type must not be null, because
     * equals is called on it.
     */
    private void updateCheckbox(String type, String id, ImageView checkView) {
        if (type.equals(id)) {
            checkView.setImageResource(R.drawable.list_btn_checkbox_unselected);
        } else {
            checkView.setImageResource(R.drawable.list_btn_checkbox_selected);
        }
    }

    class ViewHolder {
        TextView nameView;
        TextView arrangedView;
        ImageView checkView;
    }
}
