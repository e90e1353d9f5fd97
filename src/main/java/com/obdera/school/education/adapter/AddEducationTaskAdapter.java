/*
 * Binds each task in a list to a row of the task-list layout, showing its theme, whether and how
 * it repeats, and its period start and end times. BaseQuickAdapter calls convert for every item,
 * which casts it to TaskInfos and hands it to bindTask. The delete icon is registered as a child
 * click, so the host's item-child click listener receives it.
 */
package com.obdera.school.education.adapter;

import android.view.View;

import com.obdera.school.R;
import com.obdera.school.education.bean.TaskInfos;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AddEducationTaskAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be a TaskInfos; any other type throws ClassCastException here.
        bindTask(helper, (TaskInfos) item);
    }

    public AddEducationTaskAdapter(List data) {
        super(R.layout.item_add_task_list, data);
    }

    protected void bindTask(BaseViewHolder helper, TaskInfos task) {

        // Registering the delete icon on every bind keeps it reporting clicks after the row is
        // recycled.
        helper.addOnClickListener(R.id.iv_activity_delete);
        helper.setText(R.id.tv_activity_name, task.getTheme());
        // Cycle 1, 2 and 3 label the row as repeating daily, weekly or monthly and show the span
        // row; for weekly with start 1 and end 5 the span reads 周1-周5. Any other value, zero
        // included, is treated as a single task and hides the span row.
        if (task.getCycle() == 1) {
            helper.setText(R.id.tv_task_name, "重复任务");
            helper.getView(R.id.rl_location_two).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_task_day_date, "每天");
            helper.setText(R.id.tv_task_day_time, task.getStartDay() + "-" + task.getEndDay());
        } else if (task.getCycle() == 2) {
            helper.setText(R.id.tv_task_name, "重复任务");
            helper.getView(R.id.rl_location_two).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_task_day_date, "每周");
            helper.setText(R.id.tv_task_day_time, "周" + task.getStartDay() + "-" + "周" + task.getEndDay());
        } else if (task.getCycle() == 3) {
            helper.setText(R.id.tv_task_name, "重复任务");
            helper.getView(R.id.rl_location_two).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_task_day_date, "每月");
            helper.setText(R.id.tv_task_day_time, task.getStartDay() + "日" + "-" + task.getEndDay() + "日");
        } else {
            helper.setText(R.id.tv_task_name, "单次任务");
            helper.getView(R.id.rl_location_two).setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_task_start_time, task.getPeriodStartTime());
        helper.setText(R.id.tv_task_end_date, task.getPeriodEndTime());
    }
}
