/*
 * Lists chapter titles and video names for the player's playlist, with one video row highlighted.
 * The chosen position is kept in selectedPosition and marks a row only when that position holds a
 * video; setSelectedPosition stores it and redraws. Both colours are read from resources once, in
 * the constructor, and reused on every bind.
 */
package com.obdera.school.course.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.course.model.VideoChapter;
import com.obdera.school.course.model.VideoInfo;

import java.util.List;

public class PlayerVideoListAdapter extends BaseAdapter {
	private List items;
	private LayoutInflater inflater;
	/**
	 * -1 matches no row, so nothing is highlighted until a position is set.
	 */
	private int selectedPosition = -1;
	private int titleColor;
	private int highlightColor;

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		this.notifyDataSetChanged();
	}

	public PlayerVideoListAdapter(Activity activity, List items) {
		this.items = items;
		this.inflater = activity.getLayoutInflater();
		this.titleColor = activity.getResources().getColor(R.color.black);
		this.highlightColor = activity.getResources().getColor(R.color.main_videolist_last);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return position < this.items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position < this.items.size() ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		if (convertView == null) {
			holder = new ItemViewHolder();
			convertView = inflater.inflate(R.layout.player_videolist_item, null);
			holder.videoName = (TextView) convertView.findViewById(R.id.videoname);
			holder.titleName = (TextView) convertView.findViewById(R.id.titleName);
			holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.title_layout);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
			convertView.setTag(holder);
		}
		// Both fresh and recycled views take the holder from the tag here, so a fresh view is set
		// up in the block above and fetched again.
		if (convertView.getTag() instanceof ItemViewHolder) {
			holder = (ItemViewHolder) convertView.getTag();
		}
		Object item = items.get(position);

		if (item instanceof VideoChapter) {
			VideoChapter chapter = (VideoChapter) item;
			holder.titleName.setText(chapter.getChapterName());
			holder.titleName.setTextColor(titleColor);
			holder.contentLayout.setVisibility(View.GONE);
			holder.titleLayout.setVisibility(View.VISIBLE);
		} else {
			VideoInfo videoInfo = (VideoInfo) item;
			holder.titleLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.videoName.setText(videoInfo.getVideoName());
			// The colour is set on both paths because a recycled row may still carry the
			// highlight.
			if (position == selectedPosition) {
				holder.videoName.setTextColor(highlightColor);
			} else {
				holder.videoName.setTextColor(titleColor);
			}
		}
		return convertView;
	}

	/**
	 * Holds the title and content sections; each bind shows exactly one of them.
	 */
	final class ItemViewHolder {
		public TextView videoName;
		public TextView titleName;
		public LinearLayout titleLayout;
		public LinearLayout contentLayout;
	}

}
