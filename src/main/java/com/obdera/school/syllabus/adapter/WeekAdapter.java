/*
 * Shows one row per WeekInfo and recycles the rows via WeekViewHolder. The week whose start-to-end
 * dates include today is labelled 本周 in green, and every other week shows its name in gray. When
 * clickable is true, tapping a row's text hands its WeekInfo to the WeekSelectListener registered
 * through setOnWeekSelectedListener.
 */
package com.obdera.school.syllabus.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.syllabus.entity.WeekInfo;
import com.obdera.simplelib.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WeekAdapter extends BaseAdapter {

	/**
	 * Read in getView, so it must be set before rows are drawn for click handlers to be attached.
	 */
	public boolean clickable = false;

	private LayoutInflater inflater;
	private List<WeekInfo> weeks;
	private Context context;
	
	protected WeekSelectListener listener;

	public WeekAdapter(List<WeekInfo> weeks, Activity activity) {
		this.inflater = activity.getLayoutInflater();
		this.weeks = weeks;
		this.context = activity;
	}

	@Override
	public int getCount() {
		return weeks.size();
	}

	@Override
	public Object getItem(int location) {
		if (location < weeks.size()) {
			return weeks.get(location);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (position < weeks.size()) {
			return position;
		}
		return 0;
	}

	/**
	 * Set on click to the position of the tapped row.
	 */
	private int selectedIndex;
	/**
	 * Static, so every adapter shares one formatter, and all week dates are parsed as yyyy-MM-dd.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	public View getView(final int position, View convertView, ViewGroup parent) {
		WeekViewHolder holder = null;
		if (convertView == null) {
			holder = new WeekViewHolder();
			convertView = inflater.inflate(R.layout.course_week_item, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.weekTextView);
			convertView.setTag(holder);
		} else {
			holder = (WeekViewHolder) convertView.getTag();
		}

		final WeekInfo week = weeks.get(position);

		try {
			// Today is formatted by DateUtil and parsed with this same pattern, so it compares
			// against the week bounds as a value from the same formatter.
			Date today = dateFormat.parse(DateUtil.formatDate(new Date()));
			// 今天不在该周的起止日期之间时按普通周显示
			if (!dateFormat.parse(week.getStartDate()).before(today)
					&& !dateFormat.parse(week.getStartDate()).equals(today)
					|| !today.before(dateFormat.parse(week.getEndDate()))
					&& !today.equals(dateFormat.parse(week.getEndDate()))) {
			    // Reached when the start is after today or the end is before today; a week whose
			    // start or end equals today counts as the current week.
			    holder.textView.setTextColor(context.getResources().getColor(R.color.common_gb_black_text_66));
				holder.textView.setText(week.getName());
				holder.textView
						.setBackgroundResource(R.drawable.btn_gray_white_5);
			} else {
				holder.textView.setText("本周");
				holder.textView.setTextColor(context.getResources().getColor(
						R.color.common_gb_green));
				holder.textView
						.setBackgroundResource(R.drawable.btn_green_white_5);
			}
		} catch (ParseException e) {
			// On an unparsable date the row keeps the text and colors it already had.
			e.printStackTrace();
		}

		if (clickable) {
			holder.textView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener is checked at click time, so it may be registered after the
					// rows are drawn.
					if (listener != null) {
						selectedIndex = position;
						listener.onWeekSelected(week);
					}
				}
			});
		}
		return convertView;
	}
	
	public void setOnWeekSelectedListener(WeekSelectListener listener){
		this.listener = listener;
	}
	
	public interface WeekSelectListener{
		public void onWeekSelected(WeekInfo week);
	}
	
}
