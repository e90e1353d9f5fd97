/*
 * Feeds a list of chapters to a list view, one row per chapter showing its name on a light-gray
 * background. Each row's text is either highlighted or black. When the constructor gets a
 * non-empty chapter id, that id picks the highlighted row; otherwise the position set through
 * setSelectedPosition does. Rows are recycled through a ChapterViewHolder stored in the view's
 * tag.
 */
package com.obdera.school.prepare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.prepare.entity.gson.GsonResouceType;

import java.util.ArrayList;
import java.util.List;

public class ChapterAdapter extends BaseAdapter {

    // 章节列表
    List<GsonResouceType.CourseListEntity.ChapterListEntity> chapters = new ArrayList<GsonResouceType.CourseListEntity.ChapterListEntity>();
    Context context;
    LayoutInflater inflater;
    /**
     * Read only while selectedChapterId is empty. It starts at 0, so with no id the first row is
     * highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = 0; // 选中的位置
    /**
     * Set once in the constructor. While it is non-empty it decides the highlight on its own, so
     * setSelectedPosition then changes no colors.
     */
    private String selectedChapterId;

    public ChapterAdapter(Context context,
                          List<GsonResouceType.CourseListEntity.ChapterListEntity> chapters,
                          String selectedChapterId) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it show only after
        // notifyDataSetChanged.
        this.chapters = chapters;
        this.selectedChapterId = selectedChapterId;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the chapter; callers that need the entity must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterViewHolder holder = null;
        // A fresh row is inflated and its two views are looked up once. A recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.resource_item_child, null);
            holder = new ChapterViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.class_name);
            holder.itemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.item_layout);

            convertView.setTag(holder);
        } else {
            holder = (ChapterViewHolder) convertView.getTag();
        }
        // 设置背景色
        holder.itemLayout.setBackgroundColor(BaseApplication.instance.getResources()
                .getColor(R.color.gray_light));
        // 获取数据item
        GsonResouceType.CourseListEntity.ChapterListEntity typeItem = chapters.get(position);
        holder.nameView.setText(typeItem.getChapterName());

        // Every path sets a text color, so a recycled row never keeps the previous row's
        // highlight. Example: with id "c2" and chapters c1, c2, c3, only the second row is
        // highlighted, whatever selectedPosition holds.
        if (StringUtil.isNotEmpty(selectedChapterId)) {
            if (selectedChapterId.equals(typeItem.getChapterID())) {
                holder.nameView.setTextColor(BaseApplication.instance.getResources()
                        .getColor(R.color.title_bar_bg_color));
            } else {
                holder.nameView.setTextColor(BaseApplication.instance.getResources()
                        .getColor(R.color.black));
            }
        } else {
            // Id-less mode: a row is highlighted only when its position equals the stored
            // selection.
            if (selectedPosition == position) {
                holder.nameView.setTextColor(BaseApplication.instance.getResources()
                        .getColor(R.color.title_bar_bg_color));
            } else {
                holder.nameView.setTextColor(BaseApplication.instance.getResources()
                        .getColor(R.color.black));
            }
        }

        return convertView;
    }

    public static class ChapterViewHolder {
        TextView nameView; // 章节名
        RelativeLayout itemLayout;
    }

    /**
     * 修改选中位置
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws all rows so the new position's color takes effect.
        notifyDataSetChanged();
    }

}
