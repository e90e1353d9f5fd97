/*
 * Binds a list of BtnTwoObj entries to an AdapterView, one row per entry showing its name and one
 * of two icons picked by its type. Rows are recycled through a view holder kept in the row's tag,
 * so getView rewrites both the text and the icon on every call.
 */
package com.obdera.school.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.entity.BtnTwoObj;

import java.util.List;

public class ButtonListAdapter extends BaseAdapter {
	private List<BtnTwoObj> items;
	private Context context;
	private LayoutInflater inflater;
	
	public ButtonListAdapter(Context c, List<BtnTwoObj> items){
		this.items = items;
		this.context = c;
		// The inflater is created once from the given context and reused for every row inflated
		// later.
		if(this.inflater == null)
			this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both report zero rows, so the view never asks getView for
		// a position in either case.
		if(items != null && !items.isEmpty()) 
			return items.size();
		else 
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BtnTwoObj btnObj = items.get(position);
		// A null element is left unbound, and the incoming convertView is returned as it came.
		if(btnObj != null) {
			ButtonViewHolder holder;
			if(convertView == null) {
				holder = new ButtonViewHolder();
				convertView = inflater.inflate(R.layout.item_btnlist, null);
				holder.textView = (TextView)convertView.findViewById(R.id.tv_btnlist);
				holder.iconView = (ImageView)convertView.findViewById(R.id.iv_btnlist);
				convertView.setTag(holder);
			} else {
				holder = (ButtonViewHolder) convertView.getTag();
			}
			holder.textView.setText(btnObj.getVbName());
			// Type 2 picks one icon; every other type value, including 0, picks the other.
			if(btnObj.getVbType() == 2) {
				holder.iconView.setImageResource(R.drawable.icon_tuozhan);
			} else {
				holder.iconView.setImageResource(R.drawable.icon_lianxi);
			}
		}
		return convertView;
	}

	class ButtonViewHolder{
		private TextView textView;
		private ImageView iconView;
	}
}
