/*
 * Pages through a teacher's course entries, showing the date, time range, course name and room for
 * each SyllabusInfo. The page count comes from courses, while the views come from pageViews at the
 * same index, so both lists must line up. instantiateItem fills the view at a position and adds it
 * to the container, and destroyItem removes that same view. formatTime turns a "yyyy-MM-dd HH:mm"
 * timestamp into "HH:mm".
 */
package com.obdera.school.phone.adapter;

import android.annotation.SuppressLint;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.phone.sence.entity.SyllabusInfo;
import com.obdera.school.util.AppLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能:老师滑动布局适配器
 * 
 */
public class TeacherClassViewPagerAdapter extends PagerAdapter {

	private List<View> pageViews = new ArrayList<View>();
	private List<SyllabusInfo> courses = new ArrayList<SyllabusInfo>();
	String startTime, endTime;

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pageViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final SyllabusInfo readyInfo = courses.get(position);
		AppLog.logDebug(">]课程列表");
		// A null entry still attaches its page, just with the layout's own default text.
		if (readyInfo != null) {

			TextView data = (TextView) pageViews.get(position).findViewById(
					R.id.tv_data);
			TextView time = (TextView) pageViews.get(position).findViewById(
					R.id.tv_time);
			TextView course = (TextView) pageViews.get(position).findViewById(
					R.id.tv_course);
			TextView address = (TextView) pageViews.get(position).findViewById(
					R.id.tv_address);

			// Empty fields fall back to fixed placeholder strings for the date and the room, and
			// to an empty string for the course.
			data.setText(StringUtil.isEmpty(readyInfo.getLessonDate()) ? "----年--月--日"
					: readyInfo.getLessonDate());
			course.setText(StringUtil.isEmpty(readyInfo.getCourse()) ? "" : readyInfo
					.getCourse());
			address.setText(StringUtil.isEmpty(readyInfo.getRoomName()) ? "暂无地址"
					: readyInfo.getRoomName());
			// startTime and endTime are fields, overwritten by each page that is instantiated.
			startTime = readyInfo.getStartTime();
			endTime = readyInfo.getEndTime();

			time.setText(formatTime(startTime) + "-" + formatTime(endTime));
		}
		container.addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@SuppressLint("SimpleDateFormat")
	private String formatTime(String date) {
		// Input of the form yyyy-MM-dd HH:mm gives back only its HH:mm part; null or unparseable
		// input returns "--:--".
		String d = "--:--";
		// Both formatters are created on each call, so nothing is shared between calls.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			d = simpleDateFormat.format(sdf.parse(date));
		} catch (Exception e) {
		}
		return d;
	}
}
