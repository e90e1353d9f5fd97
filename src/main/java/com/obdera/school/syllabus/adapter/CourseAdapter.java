/*
 * Lists ClassInfo courses by name with a single-choice marker. Rows are recycled through a
 * ViewHolder kept as the view tag. selectedPosition decides which row shows the choose image, and
 * it starts at 0, so the first course is marked until setSelectedPosition is called.
 */
package com.obdera.school.syllabus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.syllabus.entity.ClassInfo;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends BaseAdapter {

	List<ClassInfo> courses = new ArrayList<ClassInfo>();
	LayoutInflater inflater;
	Context context;
	private int selectedPosition = 0;

	public CourseAdapter(Context context, List<ClassInfo> courses) {
		this.context = context;
		this.courses = courses;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return courses.size();
	}

	/**
	 * Returns the position itself, not the ClassInfo at it.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.course_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
			holder.chooseImage = (ImageView) convertView
					.findViewById(R.id.choose_img);
			holder.dotImage = (ImageView) convertView
					.findViewById(R.id.dian_img);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.corse_item_layout);
			// Set once at inflation, so the dot stays visible on every row.
			holder.dotImage.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set visibility because a recycled row may still carry the marker from
		// another position.
		if (selectedPosition == position) {
			holder.chooseImage.setVisibility(View.VISIBLE);
		} else {
			holder.chooseImage.setVisibility(View.INVISIBLE);
		}
		holder.nameView.setText(courses.get(position).getName());
		// A plain float size is taken in scaled pixels, so every name is drawn at 16sp.
		holder.nameView.setTextSize(16);
		return convertView;
	}

	/**
	 * 课程列表项的ViewHolder
	 */
	public static class ViewHolder {

		public LinearLayout itemLayout;
		public ImageView dotImage;
		/**
		 * 课程的名字
		 */
		public TextView nameView;

		public ImageView chooseImage;
	}

	/**
	 * Does not redraw; notifyDataSetChanged is needed before the marker moves.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	/**
	 * Replaces the list without redrawing; getCount and getView use the new list on the next
	 * layout pass.
	 */
	public void setCourses(List<ClassInfo> courses) {
		this.courses = courses;
	}

}
