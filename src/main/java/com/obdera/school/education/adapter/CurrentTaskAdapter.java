/*
 * Fills a ListView-style widget with calendar task rows, each showing the task's theme, its start
 * and end time, whether it repeats and a colored status label. getView inflates a row only when no
 * recycled view is passed in, keeps its views in a ViewHolder stored as the view's tag, and reuses
 * both later. The highlight value given to the constructor applies to every row alike.
 */
package com.obdera.school.education.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obdera.school.R;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.education.bean.CalendarListInfo;

import java.util.List;

public class CurrentTaskAdapter extends BaseAdapter {
    /**
     * A value of 1 gives every row a light gray background, and any other value gives white.
     */
    private int highlight;
    static class ViewHolder {
        @BindView(R.id.ll_location_view)
        LinearLayout locationViewLl;
        @BindView(R.id.tv_task_name)
        TextView taskNameTv;
        @BindView(R.id.tv_task_date)
        TextView taskDateTv;
        @BindView(R.id.tv_task_type)
        TextView taskTypeTv;
        @BindView(R.id.tv_task_status)
        TextView taskStatusTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The list is loosely typed, but getView casts each element to
     * CalendarListInfo.DateListInfo.TaskListInfo, so it must hold only that type.
     */
    private List<?> tasks;

    public CurrentTaskAdapter(List<?> tasks, int highlight) {
        this.tasks = tasks;
        this.highlight = highlight;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows.
        if (tasks == null || tasks.isEmpty()) {
            return 0;
        }
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list and not the
        // task itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_current_task_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        CalendarListInfo.DateListInfo.TaskListInfo itemData =
                (CalendarListInfo.DateListInfo.TaskListInfo)tasks.get(position);
        LogUtil.log("--->" + highlight);
        if (1 == highlight) {
            holder.locationViewLl.setBackgroundColor(Color.parseColor("#FFEBEBEB"));
        } else {
            holder.locationViewLl.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        holder.taskNameTv.setText(itemData.getTheme());
        // Each time string loses its last three characters, so "08:30:00" and "10:00:00" give
        // "08:30-10:00"; a string shorter than three characters makes substring throw.
        holder.taskDateTv.setText(itemData.getStartTime().substring(0, itemData.getStartTime().length() - 3) + "-" +
                itemData.getEndTime().substring(0, itemData.getEndTime().length() - 3));
        // A cycle of 0, or -1 (none), is a single task. Any other value counts as a repeating task.
        if (itemData.getCycle() == 0 || itemData.getCycle() == -1) {
            holder.taskTypeTv.setText("单次任务");
        } else {
            holder.taskTypeTv.setText("重复任务");
        }
        // Statuses 0, 1 and 2 pick a label and a green, red or gray background; any other value
        // leaves the label and background this view had from its previous row.
        if (itemData.getTaskStatus() == 0) {
            holder.taskStatusTv.setText("未开始");
            holder.taskStatusTv.setBackgroundResource(R.drawable.task_statu_bg_green);
        } else if (1 == itemData.getTaskStatus()) {
            holder.taskStatusTv.setText("进行中");
            holder.taskStatusTv.setBackgroundResource(R.drawable.task_statu_bg_red);
        } else if (2 == itemData.getTaskStatus()) {
            holder.taskStatusTv.setText("已结束");
            holder.taskStatusTv.setBackgroundResource(R.drawable.task_statu_bg_gray);
        }
        return convertView;
    }
}
