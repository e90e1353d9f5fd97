/*
 * Binds a teacher's list of exam papers to list rows, each with the paper name, a vertical status
 * label on a colored background, a deadline line, a submission count and a marker shown when
 * isGrade is 1. getView reuses recycled rows through a ViewHolder kept in the view's tag, then
 * sets every field from the item's open status. Taps on a row's more button go to the public
 * listener with the paper's id, name and object, so the listener must be set before a row is
 * tapped.
 */
package com.obdera.school.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.entity.ExamTeaObj;

import java.util.List;

/**
 * 教师考试管理列表界面的adpater
 */
public class ExamTeaAdapter extends BaseAdapter {

    /**
     * 试卷列表
     */
    private List<ExamTeaObj> items;
    /**
     * Built once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;
    /**
     * Assigned directly by the owner; the click handler built in getView calls it on every
     * more-button tap.
     */
    public OnItemOperateListener listener;

    /**
     * @param items   试卷列表
     * @param context 上下文
     */
    public ExamTeaAdapter(List<ExamTeaObj> items, Context context) {
        this.items = items;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null list and an empty list both yield zero rows.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ExamTeaObj item = items.get(position);
        if (item != null) {
            final ViewHolder finalHolder;
            // Only a fresh row looks up its child views; a recycled row gets the same holder back
            // from its tag, so the lookups run once per row view.
            if (convertView == null) {
                finalHolder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.item_exam_examtea, null);
                finalHolder.paperName = (TextView) convertView.findViewById(R.id.examtea_name);// 试卷名称
                finalHolder.status = (TextView) convertView.findViewById(R.id.tv_status);// 试卷状态
                finalHolder.endTime = (TextView) convertView.findViewById(R.id.examtea_end_time);// 考试截止时间
                finalHolder.personNum = (TextView) convertView.findViewById(R.id.examtea_personnum);// 考试提交人数
                finalHolder.score = (TextView) convertView.findViewById(R.id.examtea_xupanfen);// 是否包含需判分的主观题
                finalHolder.moreButton = (ImageView) convertView.findViewById(R.id.item_more_btn);
                convertView.setTag(finalHolder);

            } else {
                finalHolder = (ViewHolder) convertView.getTag();
            }
            finalHolder.paperName.setText(item.getPaperName());// 试卷名

            // Each status branch sets the same group of views, because a recycled row still
            // carries the values of the paper it showed before; a status outside 0 to 3 matches no
            // branch and leaves those values as they were.
            if (item.getOpenStatus() == 0) {// 草稿
                finalHolder.endTime.setText("草稿");
                finalHolder.personNum.setVisibility(View.GONE);
                finalHolder.moreButton.setVisibility(View.VISIBLE);
                finalHolder.status.setText("未\n发\n布");
                finalHolder.status
                        .setBackgroundResource(R.drawable.bg_list_wfb);

            } else if (item.getOpenStatus() == 1) { // 发布未开始
                // The last three characters of the end time are dropped, so a 19-character value
                // shows its first 16; a value shorter than three characters makes substring throw.
                finalHolder.endTime.setText("截止："
                        + item.getEndTime().substring(0,
                        item.getEndTime().length() - 3));
                finalHolder.personNum.setVisibility(View.GONE);
                finalHolder.moreButton.setVisibility(View.VISIBLE);
                finalHolder.status.setText("未\n开\n始");
                finalHolder.status
                        .setBackgroundResource(R.drawable.task_statu_bg_green);

            } else if (item.getOpenStatus() == 2) {// 考试进行中
                finalHolder.endTime.setText("截止："
                        + item.getEndTime().substring(0,
                        item.getEndTime().length() - 3));
                finalHolder.personNum.setVisibility(View.VISIBLE);
                // Shows submitted over total, for example joinCnt 12 and totalCnt 30 give
                // 已提交：12/30.
                finalHolder.personNum.setText("已提交：" + item.getJoinCnt() + "/"
                        + item.getTotalCnt());
                finalHolder.moreButton.setVisibility(View.VISIBLE);
                finalHolder.status.setText("进\n行\n中");
                finalHolder.status
                        .setBackgroundResource(R.drawable.task_statu_bg_red);

            } else if (item.getOpenStatus() == 3) {// 已结束
                finalHolder.endTime.setText("截止："
                        + item.getEndTime().substring(0,
                        item.getEndTime().length() - 3));
                finalHolder.personNum.setVisibility(View.VISIBLE);
                finalHolder.personNum.setText("已提交：" + item.getJoinCnt() + "/"
                        + item.getTotalCnt());
                finalHolder.moreButton.setVisibility(View.VISIBLE);
                finalHolder.status.setText("已\n结\n束");
                finalHolder.status
                        .setBackgroundResource(R.drawable.task_statu_bg_gray);
            }
            // Set on every bind for the same recycling reason as the status branches.
            if (item.getIsGrade() == 1) {
                finalHolder.score.setVisibility(View.VISIBLE);
            } else {
                finalHolder.score.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind so a recycled button reports the current
            // item rather than the one it was first created for; holder and item are final so the
            // anonymous class can capture them.
            finalHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onMoreClick(finalHolder.moreButton,
                            item.getPaperID(), item.getPaperName(), item);
                }
            });
        }
        return convertView;
    }

    public interface OnItemOperateListener {
        void onMoreClick(View v, int paperID, String paperName,
                         ExamTeaObj examTeaObj);
    }

    /**
     * Caches the child views of one row and lives in that row's tag.
     */
    class ViewHolder {
        private TextView paperName;// 试卷名
        private TextView status;// 试卷状态
        private TextView endTime;// 考试截止时间
        private TextView personNum;// 已提交考试人数
        private TextView score;// 是否包含需判分主观题
        private ImageView moreButton;

    }

}
