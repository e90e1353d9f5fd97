/*
 * Renders Lesson2 entries as rows showing the period index, title, date with week number,
 * classroom and start time, recycling rows through LessonViewHolder. A lesson whose isNow is "1"
 * shows the now icon. Status "1" draws all five texts in black, and any other status draws them in
 * gray.
 */
package com.obdera.school.syllabus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.syllabus.entity.Lesson2;

import java.util.ArrayList;
import java.util.List;

public class LessonAdapter extends BaseAdapter {

	List<Lesson2> lessons = new ArrayList<Lesson2>();
	LayoutInflater inflater;
	Context context;

	public LessonAdapter(Context context, List<Lesson2> lessons) {
		this.context = context;
		this.lessons = lessons;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return lessons.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LessonViewHolder holder = null;
		// Views are looked up only when a row is first inflated; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lesson_item, null);
			holder = new LessonViewHolder();
			holder.indexView = (TextView) convertView
					.findViewById(R.id.index_tv);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.lesson_title);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.lesson_date);
			holder.classroomView = (TextView) convertView
					.findViewById(R.id.classroom_name);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.event_time);
			holder.nowIcon = (ImageView) convertView
					.findViewById(R.id.isNow);
			convertView.setTag(holder);
		} else {
			holder = (LessonViewHolder) convertView.getTag();
		}
		
		Lesson2 lesson = lessons.get(position);
		// A null entry leaves the recycled row's views as they were.
		if (lesson != null) {
			// Index 3 reads 第3节, and the date line ends in （5周） for week 5.
			holder.indexView.setText("第" + lesson.getIndex() + "节");
			holder.titleView.setText(lesson.getTitle());
			holder.dateView.setText(lesson.getDate()+"（" + lesson.getWeek()+"周）" );
			holder.classroomView.setText(lesson.getClassroom());
			holder.timeView.setText("上课时间："+lesson.getTime());
			// Comparing from the literal side keeps a null isNow on the GONE branch.
			if ("1".equals(lesson.getIsNow())) {
				holder.nowIcon.setVisibility(View.VISIBLE);
			}else {
				// GONE rather than INVISIBLE also frees the icon's space in the row.
				holder.nowIcon.setVisibility(View.GONE); 
			}
			
			// Each branch sets all five colors, because a recycled row would otherwise keep the
			// previous lesson's colors.
			if (lesson.getStatus().equals("1")) {
				
				holder.indexView.setTextColor(context.getResources().getColor(R.color.black));
				holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
				holder.dateView.setTextColor(context.getResources().getColor(R.color.black));
				holder.classroomView.setTextColor(context.getResources().getColor(R.color.black));
				holder.timeView.setTextColor(context.getResources().getColor(R.color.black));
				
			}else {
				holder.indexView.setTextColor(context.getResources().getColor(R.color.gray));
				holder.titleView.setTextColor(context.getResources().getColor(R.color.gray));
				holder.dateView.setTextColor(context.getResources().getColor(R.color.gray));
				holder.classroomView.setTextColor(context.getResources().getColor(R.color.gray));
				holder.timeView.setTextColor(context.getResources().getColor(R.color.gray));
			}
		}
		return convertView;
	}
	
	/**
	 * 课节列表项的ViewHolder
	 */
	public static class LessonViewHolder {
	
		public TextView indexView;
		
		public TextView titleView;
		public TextView dateView;
		public TextView classroomView;
		public TextView timeView;
		public ImageView nowIcon;
	}

}
