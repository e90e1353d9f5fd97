/*
 * Lists tasks with title, instructions and total score, recycling rows through a holder that
 * caches four views. The icon's image and behaviour depend on the global
 * ModelApplication.downloadUrl, read at bind time. When it equals "add", tapping the icon passes
 * the row's TaskListObj to the TaskAddListener.
 */
package com.obdera.school.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.education.bean.TaskListObj;
import com.obdera.school.phone.ui.ModelApplication;

import java.util.List;

public class TaskListAdapter extends BaseAdapter {
    private List<TaskListObj> tasks;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Public and also set through setListener; in add mode it must be set before an icon is
     * tapped, because the click handler calls it without a null check.
     */
    public TaskAddListener listener;

    public TaskListAdapter(Context context, List<TaskListObj> tasks) {
        this.tasks = tasks;
        this.context = context;
        // A new instance always starts with a null inflater, so this check always creates one.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows.
        if (tasks != null && !tasks.isEmpty()) {
            return tasks.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // task is final so the click handler captures the item bound to this row. A null task
        // skips binding and returns convertView unchanged.
        final TaskListObj task = tasks.get(position);
        TaskViewHolder holder;
        if (null != task) {
            if (convertView == null) {
                holder = new TaskViewHolder();
                convertView = inflater.inflate(R.layout.item_yuren_tasklist, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_yuren_taskitem_name);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_yuren_taskitem_content);
                holder.scoreView = (TextView) convertView.findViewById(R.id.tv_yuren_taskitem_point);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_yuren_taskitem_icon);
                convertView.setTag(holder);
            } else {
                holder = (TaskViewHolder) convertView.getTag();
            }
            holder.titleView.setText(task.getTheme());
            holder.contentView.setText(task.getInstructions());
            // Example: a total score of 10 is shown as "10分".
            holder.scoreView.setText(task.getTotalScore() + "分");
            // Only when ModelApplication.downloadUrl equals "add" does the icon act as an add button
            // that hands this row's task to the listener.
            if ("add".equals(ModelApplication.downloadUrl)) {
                holder.iconView.setImageResource(R.drawable.eb_btn_add);
                // Each bind in add mode sets a new handler that replaces the earlier one, so a
                // recycled row's icon reports the task it currently shows.
                holder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onTaskAdd(task);
                    }
                });
            } else {
                holder.iconView.setImageResource(R.drawable.list_icon_rw);
            }
        }
        return convertView;
    }

    public void setListener(TaskAddListener listener) {
        this.listener = listener;
    }

    public interface TaskAddListener {
        void onTaskAdd(TaskListObj taskListObj);
    }

    class TaskViewHolder {
        private TextView titleView;
        private TextView contentView;
        private TextView scoreView;
        private ImageView iconView;
    }
}
