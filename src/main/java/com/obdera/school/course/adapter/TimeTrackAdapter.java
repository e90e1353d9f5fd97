/*
 * Shows a list of time ranges, each stored as a "start,end" string of two integers, as two
 * formatted times joined by 至. setItems swaps the list and redraws, and a null list shows no rows.
 */
package com.obdera.school.course.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.frame.util.TimeUtil;
import com.obdera.school.R;

import java.util.ArrayList;

public class TimeTrackAdapter extends BaseAdapter {
	private ArrayList<String> items = new ArrayList<String>();
	private LayoutInflater inflater;

	public TimeTrackAdapter(Activity activity, ArrayList<String> items) {
		this.inflater = activity.getLayoutInflater();
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the raw "start,end" string for the row.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setItems(ArrayList<String> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TimeViewHolder holder = null;
		if (convertView == null) {
			holder = new TimeViewHolder();
			convertView = inflater.inflate(R.layout.timetrack_list_item, null);
			holder.timeTrackView = (TextView) convertView.findViewById(R.id.timetrackview);
			convertView.setTag(holder);
		} else {
			holder = (TimeViewHolder) convertView.getTag();
		}
		String item = items.get(position);
		// Text is set only when a comma appears after the first character; otherwise the view's
		// text is left as it was. The string is split at the first comma, so "30,95" gives "30"
		// and "95", and each part goes through Integer.valueOf, which throws NumberFormatException
		// on spaces or non-digits.
		if (item != null && item.length() > 0 && item.indexOf(",") > 0) {
			String start = item.subSequence(0, item.indexOf(",")).toString();
			String end = item.substring(item.indexOf(",") + 1);
			String startTime = TimeUtil.formatTime(Integer.valueOf(start));
			String endTime = TimeUtil.formatTime(Integer.valueOf(end));
			holder.timeTrackView.setText(startTime + "至" + endTime);
		}
		return convertView;
	}

	private class TimeViewHolder {
		TextView timeTrackView;
	}

}
