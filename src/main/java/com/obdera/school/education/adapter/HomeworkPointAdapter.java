/*
 * Lists the students of a homework with portrait, name, class and a status label. Rows are
 * recycled through a holder that caches four views. The label depends on two string codes. With
 * status "1": a scoreType of "1" shows 已交, a non-empty score shows the score followed by 分, and no
 * score shows 评分 on the shape_weizuo badge in white. Status "0" shows 未交 in the date_1 color.
 */
package com.obdera.school.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.education.bean.HomeworkPointListObj;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeworkPointAdapter extends BaseAdapter {
    private List<HomeworkPointListObj> points;
    private LayoutInflater inflater;
    private Context context;

    public HomeworkPointAdapter(Context context, List<HomeworkPointListObj> points) {
        this.points = points;
        this.context = context;
        // A new instance always starts with a null inflater, so this check always creates one from
        // the given context.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows.
        if (points != null && !points.isEmpty()) {
            return points.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null element is allowed: binding is then skipped and convertView is returned
        // unchanged.
        HomeworkPointListObj point = points.get(position);
        HomeworkViewHolder holder;
        if (null != point) {
            if (convertView == null) {
                holder = new HomeworkViewHolder();
                convertView = inflater.inflate(R.layout.item_yuren_homeworkpointlist, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_yuren_homeworkpointlistitem_name);
                holder.classView = (TextView) convertView.findViewById(R.id.tv_yuren_homeworkpointlistitem_class);
                holder.scoreView = (TextView) convertView.findViewById(R.id.tv_yuren_homeworkpointlistitem_point);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_yuren_homeworkpointlistitem_icon);
                convertView.setTag(holder);
            } else {
                holder = (HomeworkViewHolder) convertView.getTag();
            }
            // With an icon URL, Picasso loads it fitted and center-cropped into the cached
            // ImageView, showing def_nan while loading and on error.
            if (!StringUtil.isEmpty(point.getIconurl())) {
                Picasso.with(context)
                        .load(point.getIconurl())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.def_nan)
                        .error(R.drawable.def_nan)
                        .into(holder.iconView);
            } else {
                // Cancelling first stops a pending load, started for the item this recycled view
                // showed before, from replacing the default image set next.
                Picasso.with(context).cancelRequest(holder.iconView);
                holder.iconView.setImageResource(R.drawable.def_nan);
            }
            holder.nameView.setText(point.getFullname());
            holder.classView.setText(point.getClassName());

            // For any status other than "1" or "0", no branch runs, so a recycled row keeps the
            // label, colour and background of its previous item.
            if ("1".equals(point.getStatus())) {
                //已交有分数
                if ("1".equals(point.getScoreType())) {
                    holder.scoreView.setText("已交");
                    // Background 0 removes the badge drawable that a recycled row may still carry
                    // from the grading branch.
                    holder.scoreView.setBackgroundResource(0);
                    holder.scoreView.setTextColor(context.getResources().getColor(R.color.main_green));
                } else if (StringUtil.isNotEmpty(point.getScore())) {
                    holder.scoreView.setText(point.getScore() + "分");
                    holder.scoreView.setBackgroundResource(0);
                    holder.scoreView.setTextColor(context.getResources().getColor(R.color.main_green));
                } else {
                    holder.scoreView.setText("评分");
                    holder.scoreView.setBackgroundResource(R.drawable.shape_weizuo);
                    holder.scoreView.setTextColor(context.getResources().getColor(R.color.white));
                }
            } else if ("0".equals(point.getStatus())) {
                //未交没有分数
                holder.scoreView.setText("未交");
                holder.scoreView.setBackgroundResource(0);
                holder.scoreView.setTextColor(context.getResources().getColor(R.color.date_1));
            }
        }
        return convertView;
    }

    class HomeworkViewHolder {
        private TextView nameView;
        private TextView classView;
        private TextView scoreView;
        private ImageView iconView;
    }
}
