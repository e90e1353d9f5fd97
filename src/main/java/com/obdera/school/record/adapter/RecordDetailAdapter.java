/*
 * Adapter for a history list whose rows show a title, a time and one metric chosen by recordType,
 * fixed at construction. Type "1" shows a count, "2" a score and any other value an accuracy
 * percentage. addItems replaces or appends rows and refreshes the list, and getView reuses row
 * views through a ViewHolder kept in the view tag.
 */
package com.obdera.school.record.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.record.bean.RecordBean;

import java.util.ArrayList;
import java.util.List;

public class RecordDetailAdapter extends BaseAdapter {
    private Context context;
    /** 记录的类型 */
    private String recordType;
    /** 记录的List */
    private List<RecordBean> recordList;

    /**
     * recordType must be non-null, because getView calls equals on it. It cannot change later, so
     * every row uses the same metric.
     */
    public RecordDetailAdapter(Context context, String recordType) {
        this.recordList = new ArrayList<RecordBean>();
        this.context = context;
        this.recordType = recordType;
    }

    @Override
    public int getCount() {
        // Returns 0 until addItems has supplied data, because the list starts empty.
        return recordList == null ? 0 : recordList.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for positions outside the current rows.
        return recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置数据信息
     * 
     * @param list
     *            List数据
     * @param isLoadMore
     *            是否加载更多
     */
    public void addItems(List<RecordBean> list, boolean isLoadMore) {
        // Null or empty input is ignored, so existing rows stay and no refresh is sent.
        if (null != list && list.size() > 0) {
            // Without load-more, old rows are cleared first. With it, new rows follow the existing
            // ones: 20 rows plus 10 gives 30.
            if (!isLoadMore) {
                recordList.clear();
            }
            recordList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflation and view lookup happen only when there is no view to recycle.
            convertView = View.inflate(context, R.layout.record_detail_item, null);
            holder.subjectView = (TextView) convertView.findViewById(R.id.subject_tview);// 标题
            holder.timeView = (TextView) convertView.findViewById(R.id.time_tview); // 做题的时间
            holder.scoreView = (TextView) convertView.findViewById(R.id.score_tview);// 分数
            holder.accuracyView = (TextView) convertView.findViewById(R.id.accuracy_tview);// 正确率
            // Visibility is set only when the view is first built. Because recordType never
            // changes, recycled rows keep the correct metric view. The other metric view keeps
            // whatever visibility the layout gives it.
            if (recordType.equals("3")) {// 显示正确率
                holder.accuracyView.setVisibility(View.VISIBLE);
            } else {
                holder.scoreView.setVisibility(View.VISIBLE);
            }
            // The holder stored in the tag is what the else branch reads back on reuse.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Text is reset on every call so a recycled row does not keep the previous record's
        // values.
        final RecordBean recordBean = recordList.get(position);
        holder.subjectView.setText(recordBean.getTitleName());
        holder.timeView.setText(recordBean.getCreateTime());
        // Types "1" and "2" both write into scoreView. A count is followed by a space, and a score
        // of 85 becomes "85分".
        if (recordType.equals("1")) {// 数量
            holder.scoreView.setText(recordBean.getCount() + " ");
        } else if (recordType.equals("2")) {// 分数
            holder.scoreView.setText(recordBean.getScore() + "分");
        } else { // 正确率
            // Every other type writes the accuracy, so 80 becomes "正确率80%".
            holder.accuracyView.setText("正确率" + recordBean.getAccuracy() + "%");
        }
        return convertView;
    }

    class ViewHolder {
        /** 做题时间 */
        TextView timeView;
        /** 标题描述 */
        TextView subjectView;
        /** 分数 */
        TextView scoreView;
        /** 正确率 */
        TextView accuracyView;
    }
}
