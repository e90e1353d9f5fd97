/*
 * Binds each task of a student's extracurricular task list to a row showing its theme, time span,
 * status label and, for ended tasks, the score earned. The adapter starts with no data, so items
 * are supplied later through the base adapter. Convert casts each item to TaskListInfo and passes
 * it to bindTask.
 */
package com.obdera.school.education.adapter;

import android.widget.TextView;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.education.bean.StudentExtracurricularListDetailDetailInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class AllTaskFragmentAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be a TaskListInfo; any other type throws ClassCastException here.
        bindTask(helper, (StudentExtracurricularListDetailDetailInfo.TaskListInfo) item);
    }

    public AllTaskFragmentAdapter() {
        super(R.layout.item_alltask_fragment_list, null);
    }

    protected void bindTask(BaseViewHolder helper, StudentExtracurricularListDetailDetailInfo.TaskListInfo info) {
        helper.setText(R.id.tv_activity_name, info.getTheme());
        // The last three characters of each time are dropped, so 08:30:00 becomes 08:30, and the
        // two are joined with 至; a null time or one shorter than three characters throws.
        helper.setText(R.id.tv_activity_time, info.getStartTime().substring(0, info.getStartTime().length() - 3) + "至"
                + info.getEndTime().substring(0, info.getEndTime().length() - 3));

        // Only status 2 shows the score line, falling back to +0 分 when the user score is empty;
        // any other status hides it.
        if (2 == info.getTaskStatus()) {
            helper.setVisible(R.id.tv_activity_score, true);
            if (StringUtil.isNotEmpty(info.getUserScore())) {
                helper.setText(R.id.tv_activity_score, "+" + info.getUserScore() + "分");
            } else {
                helper.setText(R.id.tv_activity_score, "+0 分");
            }
        } else {
            helper.setVisible(R.id.tv_activity_score, false);
        }

        TextView textView = (TextView) helper.getView(R.id.tv_activity_status);
        // Statuses 0, 1 and 2 get not-started, in-progress and ended labels on green, red and gray
        // backgrounds; any other status leaves whatever text and background the recycled row last
        // had.
        if (info.getTaskStatus() == 0) {
            textView.setText("未开始");
            textView.setBackgroundResource(R.drawable.task_statu_bg_green);
        } else if (1 == info.getTaskStatus()) {
            textView.setText("进行中");
            textView.setBackgroundResource(R.drawable.task_statu_bg_red);
        } else if (2 == info.getTaskStatus()) {
            textView.setText("已结束");
            textView.setBackgroundResource(R.drawable.task_statu_bg_gray);
        }
    }
}
