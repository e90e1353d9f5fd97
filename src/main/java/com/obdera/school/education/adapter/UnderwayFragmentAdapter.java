/*
 * Binds extracurricular task rows for BaseQuickAdapter with the task name, a start-to-end time
 * range and a status badge, plus the earned score for finished tasks. Items arrive untyped and are
 * cast in convert, so only TaskListInfo items may be added.
 */
package com.obdera.school.education.adapter;

import android.widget.TextView;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.education.bean.StudentExtracurricularListDetailDetailInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class UnderwayFragmentAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindTaskItem(helper, (StudentExtracurricularListDetailDetailInfo.TaskListInfo) item);
    }

    public UnderwayFragmentAdapter() {
        // The adapter starts with the item_underway_fragment_list layout and a null data list;
        // rows appear only after data is given to the base adapter.
        super(R.layout.item_underway_fragment_list, null);
    }


    protected void bindTaskItem(BaseViewHolder helper, StudentExtracurricularListDetailDetailInfo.TaskListInfo item) {
        helper.setText(R.id.tv_activity_name, item.getTheme());
        // Each time loses its last three characters before the two are joined with 至, so both must
        // be non-null and at least three characters long. Example: "10:30:00" becomes "10:30".
        helper.setText(R.id.tv_activity_time, item.getStartTime().substring(0, item.getStartTime().length() - 3) + "至" + item.getEndTime().substring(0, item.getEndTime().length() - 3));

        // Status 2 shows the score view. Example: a user score of "5" shows "+5分", and an empty
        // score shows "+0 分".
        if (2 == item.getTaskStatus()) {//已结束
            helper.setVisible(R.id.tv_activity_score, true);
            if (StringUtil.isNotEmpty(item.getUserScore())) {
                helper.setText(R.id.tv_activity_score, "+" + item.getUserScore() + "分");
            } else {
                helper.setText(R.id.tv_activity_score, "+0 分");
            }

        } else {
            helper.setVisible(R.id.tv_activity_score, false);
        }

        TextView tvStatu = helper.getView(R.id.tv_activity_status);
        // Codes 0, 1 and 2 each set their own text and background; any other code leaves the badge
        // as the recycled view last had it.
        if (item.getTaskStatus() == 0) {//未开始
            tvStatu.setText("未开始");
            tvStatu.setBackgroundResource(R.drawable.task_statu_bg_green);
        } else if (1 == item.getTaskStatus()) {//进行中
            tvStatu.setText("进行中");
            tvStatu.setBackgroundResource(R.drawable.task_statu_bg_red);
        } else if (2 == item.getTaskStatus()) {//已结束
            tvStatu.setText("已结束");
            tvStatu.setBackgroundResource(R.drawable.task_statu_bg_gray);

        }
    }
}
