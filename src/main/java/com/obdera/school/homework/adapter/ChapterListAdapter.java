/*
 * Feeds a ListView with one row per chapter, showing the chapter name and greying out chapters
 * whose status is "0".
 */
package com.obdera.school.homework.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.homework.entity.Chapter;

import java.util.List;

public class ChapterListAdapter extends BaseAdapter {
	private List<Chapter> chapters;
	private Context context;

	public ChapterListAdapter(List<Chapter> chapters, Context context) {
		this.chapters = chapters;
		this.context = context;
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so the ListView asks for no rows and getItem and getView
		// are not reached with it.
		return chapters == null ? 0 : chapters.size();
	}

	@Override
	public Object getItem(int position) {
		return chapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and ignores convertView, so a row never carries a grey
		// colour left from another chapter.
		View view = View.inflate(context, R.layout.homework_chapter_item, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_chapter_name);
		Chapter chapter = chapters.get(position);
		// status为0时显示为灰色
		if ("0".equals(chapter.getStatus())) {
			tv.setTextColor(0XFFB0B0B0);
		}

		tv.setText(chapter.getName());
		return view;
	}

}
