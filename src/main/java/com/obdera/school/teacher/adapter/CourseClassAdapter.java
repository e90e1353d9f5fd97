/*
 * Feeds a list of course wares into list rows, each showing the ware name, its class and student
 * counts, and up to two class summaries split by flag into a high row and a low row. getView
 * inflates a row and caches its views in a CourseViewHolder on first use, then rebinds every field
 * from the ware at that position, so a recycled row keeps no values from an earlier ware. Tapping
 * a row's detail area opens TeaCourseProcessActivity with the ware's course, ware and cw IDs.
 * setWares swaps the backing list and redraws.
 */
package com.obdera.school.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.teacher.activity.TeaCourseProcessActivity;
import com.obdera.school.teacher.bean.TeaCourseClassInfoBean;

import java.util.List;

public class CourseClassAdapter extends BaseAdapter {
    private Context                  context;
    /**
     * Backing list read by getCount, getItem and getView and replaced whole by setWares; it must
     * not be null.
     */
    private List<TeaCourseClassInfoBean.Ware> wares;

    public CourseClassAdapter(Context context,
            List<TeaCourseClassInfoBean.Ware> wares) {
        super();
        this.context = context;
        this.wares = wares;
    }

    @Override
    public int getCount() {
        return wares.size();
    }

    @Override
    public Object getItem(int position) {
        return wares.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change meaning when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseViewHolder holder;
        if (convertView == null) {
            holder = new CourseViewHolder();
            // With a null parent the row's root layout_ attributes are not applied at inflation.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_lv_data_teacher, null);

            holder.detailLayout = (RelativeLayout) convertView.findViewById(R.id.real_detail);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name_course);
            holder.numText = (TextView) convertView.findViewById(R.id.tv_num_course);
            holder.highRateText = (TextView) convertView.findViewById(R.id.tv_high_rate);
            holder.highClassText = (TextView) convertView.findViewById(R.id.tv_high_class);
            holder.highDescText = (TextView) convertView.findViewById(R.id.tv_high_desc);
            holder.lowLayout = (RelativeLayout) convertView.findViewById(R.id.real_low_class);
            holder.lowRateText = (TextView) convertView.findViewById(R.id.tv_low_rate);
            holder.lowClassText = (TextView) convertView.findViewById(R.id.tv_low_class);

            holder.lowDescText = (TextView) convertView.findViewById(R.id.tv_low_desc);

            // The holder rides on the row view, so later getView calls that get this recycled view
            // skip the findViewById lookups.
            convertView.setTag(holder);
        }
        else {
            holder = (CourseViewHolder) convertView.getTag();
        }
        final TeaCourseClassInfoBean.Ware ware = wares.get(position);
        holder.nameText.setText(ware.cwareName);
        holder.numText.setText(String.format("%1d个班级，共计%2d名学生",ware.classTotalNum,ware.totalNum));
        // A new listener is set on each bind so the tap uses the ware now shown, not the one the
        // recycled row first held.
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TeaCourseProcessActivity.class);
                intent.putExtra("courseID",ware.courseID);
                intent.putExtra("cwareID",ware.cwareID);
                intent.putExtra("cwID",ware.cwID);
                context.startActivity(intent);
            }
        });
        // Cleared first because a recycled row may still show another ware's classes and this ware
        // may lack a class of one kind; with an empty classList both rows stay blank and the low
        // row stays visible.
        holder.highRateText.setText("");
        holder.highClassText.setText("");
        holder.lowRateText.setText("");
        holder.lowClassText.setText("");
        // Each class overwrites its row, so when several share a kind the last one wins: for [A
        // flag 1, B flag 0, C flag 0] the high row shows A and the low row shows C.
        for(int i = 0;i < ware.classList.size();i++){
            TeaCourseClassInfoBean.Ware.Class aClass = ware.classList.get(i);
            //flag 为 1 的班级显示在高分一栏
            if(aClass.flag == 1){
                holder.highRateText.setText(aClass.coinRate+"%");
                holder.highClassText.setText(aClass.className);
            }else {
                holder.lowRateText.setText(aClass.coinRate+"%");
                holder.lowClassText.setText(aClass.className);
            }
        }
        // Only a list of exactly one high class hides the low row.
        if (ware.classList.size()==1 && ware.classList.get(0).flag == 1){
            holder.lowLayout.setVisibility(View.GONE);
        }else {
            holder.lowLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
    /**
     * Replaces the list by reference and asks the list view to redraw all rows.
     */
    public void setWares(List<TeaCourseClassInfoBean.Ware> wares){
        this.wares = wares;
        notifyDataSetChanged();
    }
    /**
     * Per-row cache of child views, filled once when the row is inflated.
     */
    class CourseViewHolder {
        private RelativeLayout detailLayout;
        private TextView nameText;
        private TextView numText;
        private TextView highRateText;
        private TextView highClassText;
        private TextView highDescText;
        private RelativeLayout lowLayout;
        private TextView lowRateText;
        private TextView lowClassText;
        private TextView lowDescText;

    }

}
