/*
 * Lists question numbers for the given ids, marking each row done or not done by whether its id is
 * in the done list, and taking each label from the id-to-position map.
 */
package com.obdera.school.homework.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.homework.config.HomeworkConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 题目列表适配器
 */
public class QuestionListAdapter extends BaseAdapter {

	private ArrayList<String> questionIds;
	private ArrayList<String> doneIds;

	private LayoutInflater inflater;

	// 题目ID对应的题号信息
	private HashMap<String, QuestionPosition> positions;

	public QuestionListAdapter(ArrayList<String> q, Context context, ArrayList<String> d, HashMap<String, QuestionPosition> p) {
		super();
		this.questionIds = q;
		this.doneIds = d;
		this.inflater = LayoutInflater.from(context);
		this.positions = p;
	}

	@Override
	public int getCount() {
		// The id list must be non-null here.
		return this.questionIds.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the id parsed as an Integer, so each id must be a decimal number string, or
		// parseInt throws NumberFormatException.
		return Integer.parseInt(questionIds.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, and the holder kept in the tag spares repeated view lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.homework_questionlist_item, null);
		}
		ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ItemViewHolder();
			holder.doneImage = convertView.findViewById(R.id.itemDoneImage);
			holder.text = (TextView) convertView.findViewById(R.id.itemText);
			convertView.setTag(holder);
		}
		// Example: index 3 with child index 2 gives the label "3<2>", while child index 0 gives
		// just "3".
		QuestionPosition index = this.positions.get(this.questionIds.get(position));
		String number = "" + index.getIndex();
		if (index.getChildIndex() > 0) {
			number = number + "<" + index.getChildIndex() + ">";
		}
		// contains scans the done list once for each row drawn.
		if (this.doneIds.contains(this.questionIds.get(position))) {
			holder.doneImage.setBackgroundResource(R.drawable.done_status);
			holder.text.setTextColor(0xff555555);
		} else {
			holder.doneImage.setBackgroundResource(R.drawable.undo_status);
			holder.text.setTextColor(0xff555555);
		}
		holder.text.setText(number);
		// The row height is recorded once, on the first call that sees a positive height; a
		// freshly inflated row is not laid out yet and reports 0, so the value stays unset until a
		// measured row comes through.
		if (HomeworkConfig.itemHeight <= 0) {
			HomeworkConfig.itemHeight = convertView.getHeight();
		}
		return convertView;
	}

	final class ItemViewHolder {
		View doneImage;// 状态
		TextView text;// 题目序号
	}
}
