/*
 * Feeds a list of ChannelItem entries to an AdapterView, one text row per channel showing its
 * name. The selected position and the showLastItem flag can each blank a row's text. addItem,
 * setSelectedPosition and removeSelectedItem change the list or the selection and then redraw,
 * while setShowLastItem waits for the next redraw.
 */
package com.obdera.school.student.view.columnmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.R;

import java.util.List;

/**
 * 栏目列表的适配器
 */
public class ColumnAdapter extends BaseAdapter {

	private Context context;
	/**
	 * 是否显示底部的ITEM
	 */
	boolean showLastItem = true;
	public List<ChannelItem> items;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public ColumnAdapter(Context context, List<ChannelItem> items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		// A null list counts as empty instead of failing.
		return (null == items) ? 0 : items.size();
	}

	/**
	 * 获取指定位置的频道
	 * @return 列表为空时返回null
	 */
	public ChannelItem getItemAt(int position) {
		if (items == null || items.size() == 0) {
			return null;
		}
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private TextView textView;
	/**
	 * -1 means no selection; the row at this index is drawn with empty text.
	 */
	public int selectedPosition = -1;// 选中的位置

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so convertView is never reused and the textView
		// field only holds the row built most recently.
		View v = LayoutInflater.from(context).inflate(R.layout.text_item, null);
		textView = (TextView) v.findViewById(R.id.text_item);
		ChannelItem channel = getItemAt(position);
		textView.setText(channel.getName());
		if (!showLastItem && position == items.size() - 1) {
			textView.setText("");
		}
		if (selectedPosition == position) {
			textView.setText("");
		}
		return v;
	}

	/**
	 * 获取频道列表
	 * @return
	 */
	public List<ChannelItem> getItems() {
		return items;
	}

	public void addItem(ChannelItem channel) {
		this.items.add(channel);
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int posittion) {
		this.selectedPosition = posittion;
		notifyDataSetChanged();
	}

	public void removeSelectedItem() {
		// Removes by index, so selectedPosition must point at an existing row when this runs.
		this.items.remove(selectedPosition);
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * 设置是否显示底部的ITEM
	 */
	public void setShowLastItem(boolean showLastItem) {
		// There is no notifyDataSetChanged here, so the change shows on the next redraw.
		this.showLastItem = showLastItem;
	}
}
