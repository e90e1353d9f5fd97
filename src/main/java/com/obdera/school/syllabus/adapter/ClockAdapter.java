/*
 * Shows one row per ClockItem reminder, reading 上课前N分钟提醒 next to an on/off switch image. Tapping
 * the switch flips the item's state between 1 (on) and 2 (off). It then saves the item through
 * SyllabusDao.updateClock, starts ColockSystemService and redraws the list, so the stored clock
 * and the started service both follow the change.
 */
package com.obdera.school.syllabus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.school.R;
import com.obdera.school.syllabus.database.SyllabusDao;
import com.obdera.school.syllabus.entity.ClockItem;

import java.util.List;

public class ClockAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity activity;

	public ClockAdapter(Activity activity, List<ClockItem> clocks) {
		this.inflater = activity.getLayoutInflater();
		this.activity = activity;
		this.clocks = clocks;
	}

	/**
	 * The caller's list is kept as given; clicks change these same ClockItem objects in place.
	 */
	private List<ClockItem> clocks;

	@Override
	public int getCount() {
		return clocks.size();
	}

	@Override
	public Object getItem(int location) {
		// Positions at or past the end give null instead of throwing.
		if (location < clocks.size()) {
			return clocks.get(location);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (position < clocks.size()) {
			return position;
		}
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ClockViewHolder holder = new ClockViewHolder();
		// convertView is ignored and a new row is inflated on every call.
		convertView = inflater.inflate(R.layout.course_clock_item, null);
		holder.textView = (TextView) convertView
				.findViewById(R.id.clickTextView);
		holder.switchView = (ImageView) convertView
				.findViewById(R.id.openCheckBox);
		convertView.setTag(holder);
		final ClockItem clockItem = clocks.get(position);
		// For example, 15 minutes reads 上课前15分钟提醒.
		holder.textView.setText("上课前" + clockItem.getMinutes() + "分钟提醒");
		// Only state 1 counts as on; any other value draws the off icon.
		if (clockItem.getState() == 1) {
			holder.switchView.setBackgroundResource(R.drawable.setting_icon_on);
		} else {
			holder.switchView
					.setBackgroundResource(R.drawable.setting_icon_off);
		}
		holder.switchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clockItem.getState() == 1) {
					clockItem.setState(2);
					holder.switchView.setImageResource(R.drawable.setting_icon_off);
					Toast.makeText(activity, "闹钟已关闭", Toast.LENGTH_SHORT).show();
				} else {
					clockItem.setState(1);
					holder.switchView.setImageResource(R.drawable.setting_icon_on);
					Toast.makeText(activity, "闹钟已开启", Toast.LENGTH_SHORT).show();
				}
				// Saved after the toggle, so the stored state matches the icon just shown.
				SyllabusDao.updateClock(clockItem);
				// Started only after the update is saved, so the service is launched with the new
				// state already stored.
				activity.startService(new android.content.Intent(activity, com.obdera.school.syllabus.ui.ColockSystemService.class));
				ClockAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public class ClockViewHolder {
		public TextView textView;
		public ImageView switchView;
	}

}
