/*
 * Lists exams with a row view holder kept in each row's tag so recycled rows are refilled rather
 * than re-looked-up. Each row shows the paper name, its time limit in minutes and its end time
 * with the last three characters cut off. It also shows a status label chosen by isClose and a
 * done/not-done icon chosen by isRecord. The unread dot appears only for students, only on open
 * exams that are unread.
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
import com.obdera.school.exam.entity.ExamStuObj;
import com.obdera.school.phone.entity.PageExtra;

import java.util.List;

/**
 * 考试adapter，教师、学生共用；未读标记只对学生显示
 *
 */
public class ExamStuAdapter extends BaseAdapter {

	private List<ExamStuObj> stuObjs;
	private Context context;
	private LayoutInflater inflater;

	public ExamStuAdapter(Context context, List<ExamStuObj> objects) {
		this.stuObjs = objects;
		this.context = context;
		// The field is always null here, so an inflater is created for every adapter.
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		// Null or empty lists both count as zero rows.
		return (stuObjs == null || stuObjs.isEmpty()) ? 0 : stuObjs.size();
	}

	@Override
	public Object getItem(int position) {
		return stuObjs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExamStuObj examStuObj = stuObjs.get(position);
		// For a null item the given convertView is returned untouched, so a null or recycled row
		// is shown as is.
		if (examStuObj != null) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_exam_examstu, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.examstu_name);
				holder.statusView = (TextView) convertView
						.findViewById(R.id.tv_status);
				holder.endTimeView = (TextView) convertView
						.findViewById(R.id.examstu_end_time);
				holder.doneIcon = (ImageView) convertView
						.findViewById(R.id.iv_examstu_do);
				holder.pointIcon = (ImageView) convertView
						.findViewById(R.id.iv_exam_point);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.examstu_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameView.setText(examStuObj.getPaperName());
			holder.timeView.setText("考试时长：" + examStuObj.getTimeLimit() + "分钟");
			// Cutting three characters turns an end time ending "10:30:00" into "10:30"; a string
			// shorter than three characters throws.
			holder.endTimeView.setText("截止："
					+ examStuObj.getEndTime().substring(0,
							examStuObj.getEndTime().length() - 3));
			// Only values 1 and 0 set the status; any other value leaves whatever a recycled row
			// last showed.
			if (examStuObj.getIsClose() == 1) {
				holder.pointIcon.setVisibility(View.GONE);
				holder.statusView.setText("已\n结\n束");
				holder.statusView.setBackgroundResource(R.drawable.task_statu_bg_gray);
			} else if (examStuObj.getIsClose() == 0) {
				holder.statusView.setText("进\n行\n中");
				holder.statusView.setBackgroundResource(R.drawable.task_statu_bg_red);
				// Teachers never see the unread dot, even on open exams.
				if (!PageExtra.isTeacher()) {
					if (examStuObj.getIsRead() == 0) {
						holder.pointIcon.setVisibility(View.VISIBLE);
					} else {
						holder.pointIcon.setVisibility(View.GONE);
					}
				} else {
					holder.pointIcon.setVisibility(View.GONE);
				}

			}
				
			// As with isClose, values other than 1 and 0 leave the icon from a recycled row.
			if (examStuObj.getIsRecord() == 1) {
				holder.doneIcon.setBackgroundResource(R.drawable.list_sign_yz);
			} else if (examStuObj.getIsRecord() == 0) {
				holder.doneIcon.setBackgroundResource(R.drawable.list_sign_wz);
			}
		}
		return convertView;
	}

	class ViewHolder {
		private TextView nameView;
		private TextView statusView;
		private TextView endTimeView, timeView;
		private ImageView doneIcon, pointIcon;
	}
}
