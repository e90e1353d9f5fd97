package com.obdera.school.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.education.bean.ToDoObj;
import com.obdera.school.phone.entity.PageExtra;

import java.util.List;

public class ToDoAdapter extends BaseAdapter {
	private List<ToDoObj> todos;
	private Context context;
	private LayoutInflater inflater;

	public ToDoAdapter(Context context, List<ToDoObj> list) {
		this.todos = list;
		this.context = context;
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		if (todos != null && !todos.isEmpty()) {
			return todos.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return todos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ToDoObj todo = todos.get(position);
		ViewHolder holder = null;
		// A null item skips binding and returns convertView exactly as passed in.
		if (todo != null) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_yuren_todo, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_yuren_todoitem_name);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.tv_yuren_todoitem_time);
				holder.statusView = (TextView) convertView
						.findViewById(R.id.tv_yuren_todoitem_status);
				holder.pointView = (TextView) convertView
						.findViewById(R.id.tv_yuren_todoitem_point);
				// Storing the holder as the tag lets recycled rows skip the four findViewById
				// lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameView.setText(todo.getTheme());
			if(PageExtra.isTeacher()){
				// The score is cleared here and in the else branch because a recycled row would
				// otherwise keep the previous item's score.
				holder.pointView.setText("");
			}else{
				if(StringUtil.isNotEmpty(todo.getUserScore())){
					// A non-empty score such as "5" gives the text "+5分".
					holder.pointView.setText("+" + todo.getUserScore() +"分");
				}else{
					holder.pointView.setText("");
				}
			}
			// Cuts the last three characters from each time, so a start of "08:30:00" and an end
			// of "09:15:00" give "08:30 - 09:15". Both strings must be non-null and at least three
			// characters long.
			holder.timeView.setText(todo.getStartTime().substring(0, todo.getStartTime().length() - 3) + " - " + todo.getEndTime().substring(0, todo.getEndTime().length() - 3));

			// Codes "0", "1" and "2" map to vertical labels, one character per line, meaning not
			// started, in progress and ended. Any other code leaves the text and background from
			// the row's previous use.
			if ("0".equals(todo.getTaskStatus())) {
				holder.statusView.setText("未\n开\n始");
				holder.statusView.setBackgroundResource(R.drawable.bg_list_wfb);
			} else if ("1".equals(todo.getTaskStatus())) {
				holder.statusView.setText("进\n行\n中");
				holder.statusView.setBackgroundResource(R.drawable.task_statu_bg_red);
			} else if ("2".equals(todo.getTaskStatus())) {
				holder.statusView.setText("已\n结\n束");
				holder.statusView.setBackgroundResource(R.drawable.task_statu_bg_gray);
			}
		}
		return convertView;
	}

	class ViewHolder {
		private TextView nameView;
		private TextView timeView;
		private TextView statusView;
		private TextView pointView;
	}
}
