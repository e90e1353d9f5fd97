/*
 * Feeds a ListView with one row per course, showing only the course name in a freshly inflated
 * row.
 */
package com.obdera.school.homework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.homework.entity.Course2;

import java.util.List;

public class CourseListAdapter extends BaseAdapter {
	private List<Course2> courses;
	private Context context;

	public CourseListAdapter(List<Course2> courses, Context context) {
		this.courses = courses;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are then never asked for a row.
		return courses == null ? 0 : courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.homework_course_item, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_course_name);
		TextView percent = (TextView) view.findViewById(R.id.tv_course_percent);

		Course2 course = courses.get(position);
		tv.setText(course.getName());
		// The row layout has a percentage field, but it is always hidden here and no course data
		// fills it.
		percent.setVisibility(View.GONE);
		return view;
	}

}
