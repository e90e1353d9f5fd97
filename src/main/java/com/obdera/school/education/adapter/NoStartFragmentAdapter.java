/*
 * Binds a student's activity tasks to rows with the theme, the start-to-end time, a status label
 * and a score that appears only for finished tasks. The adapter is built without a data list, and
 * convert hands each row to the protected bindTask.
 */
package com.obdera.school.education.adapter;

import android.widget.TextView;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.education.bean.StudentExtracurricularListDetailDetailInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 【未开始】Adapter
 */
public class NoStartFragmentAdapter extends BaseQuickAdapter<StudentExtracurricularListDetailDetailInfo.TaskListInfo,
        BaseViewHolder> {

    public NoStartFragmentAdapter() {
        super(R.layout.item_nostart_fragment_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentExtracurricularListDetailDetailInfo.TaskListInfo item) {
        bindTask(helper, item);
    }

    protected void bindTask(BaseViewHolder helper, StudentExtracurricularListDetailDetailInfo.TaskListInfo task) {
        helper.setText(R.id.tv_activity_name, task.getTheme());
        // Each time drops its last three characters before the two are joined by 至, so "09:00:00"
        // and "11:30:00" give "09:00至11:30"; a string shorter than three characters makes
        // substring throw.
        helper.setText(R.id.tv_activity_time, task.getStartTime().substring(0,
                task.getStartTime().length() - 3) + "至" + task.getEndTime().substring(0,
                task.getEndTime().length() - 3));
        // Only status 2 shows the score view, and every other status hides it again, which matters
        // when a finished row's view is reused.
        if (2 == task.getTaskStatus()) {
            helper.setVisible(R.id.tv_activity_score, true);
            // With no score the text falls back to "+0 分"; a score of "12" reads "+12分".
            if (StringUtil.isNotEmpty(task.getUserScore())) {
                helper.setText(R.id.tv_activity_score, "+" + task.getUserScore() + "分");
            } else {
                helper.setText(R.id.tv_activity_score, "+0 分");
            }
        } else {
            helper.setVisible(R.id.tv_activity_score, false);
        }
        TextView taskStatusTv = helper.getView(R.id.tv_activity_status);
        // Status 0 is green, 1 is red and 2 is gray, each with its own label; any other status
        // leaves this view's earlier label and background in place.
        if (task.getTaskStatus() == 0) {
            taskStatusTv.setText("未开始");
            taskStatusTv.setBackgroundResource(R.drawable.task_statu_bg_green);
        } else if (1 == task.getTaskStatus()) {
            taskStatusTv.setText("进行中");
            taskStatusTv.setBackgroundResource(R.drawable.task_statu_bg_red);
        } else if (2 == task.getTaskStatus()) {
            taskStatusTv.setText("已结束");
            taskStatusTv.setBackgroundResource(R.drawable.task_statu_bg_gray);
        }
    }
}
