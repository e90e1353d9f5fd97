/*
 * Shows a list of schools by name, with one TextView per row in the item_select_school layout.
 * getView reuses rows through a SchoolViewHolder kept as the view's tag. setSchools swaps the
 * backing list without notifying the view, so notifyDataSetChanged must follow for the change to
 * appear.
 */
package com.obdera.school.phone.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.SelectSchoolInfo.SchoolListBean;

import java.util.ArrayList;
import java.util.List;

public class SchoolListAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with its argument; a null argument would make
	 * getCount throw.
	 */
	List<SchoolListBean> schools = new ArrayList<SchoolListBean>();
	Context context;
	LayoutInflater inflater;
	private Resources resources;

	public SchoolListAdapter(Context context, List<SchoolListBean> schools) {
		this.context = context;
		this.schools = schools;
		this.inflater = LayoutInflater.from(context);
		this.resources = context.getResources();
	}

	public void setSchools(List<SchoolListBean> schools) {
		this.schools = schools;
	}

	@Override
	public int getCount() {
		return schools.size();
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
		SchoolViewHolder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_select_school,null);
			holder = new SchoolViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_school_name);
			convertView.setTag(holder);
		}else{
			holder = (SchoolViewHolder) convertView.getTag();
		}
		
		// The holder records which position it shows now, and this is updated on every bind.
		holder.position = position;
		SchoolListBean school = schools.get(position);
		holder.nameView.setText(school.getSchoolName());
		return convertView;
	}
	
	public static class SchoolViewHolder{
		int position;
		TextView nameView;
	}
}
