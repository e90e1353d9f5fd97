/*
 * Feeds a list of TaskModuleObj items to an AdapterView, one row per item showing the item's name
 * beside an icon drawn from the int resource id it returns from getImage(). The list is held by
 * reference, not copied, so the caller changes it and calls notifyDataSetChanged to refresh the
 * rows.
 */
package com.obdera.school.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.education.bean.TaskModuleObj;

import java.util.List;

public class TaskModuleAdapter extends BaseAdapter {
	private List<TaskModuleObj> tasks;
	private Context context;
	private LayoutInflater inflater;

	public TaskModuleAdapter(Context context, List<TaskModuleObj> list) {
		this.tasks = list;
		this.context = context;
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows, so the view shows nothing instead of calling
		// into the list.
		if (tasks != null && !tasks.isEmpty()) {
			return tasks.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskModuleObj task = tasks.get(position);
		// A fresh row is inflated on every call and the passed convertView is discarded, so no
		// state carries over between rows.
		convertView = inflater.inflate(R.layout.item_yuren_taskmodule, null);

		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.iv_yuren_taskmoduleitem_icon);
		TextView nameView = (TextView) convertView
				.findViewById(R.id.tv_yuren_taskmoduleitem_name);

		nameView.setText(task.getName());
		imageView.setImageResource(task.getImage());
		return convertView;
	}
}
