/*
 * Shows one row per homework attempt record with its creation time, score and correct rate.
 * setRecords swaps the list and redraws the rows.
 */
package com.obdera.school.homework.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.homework.entity.HomeworkRecord;
import com.obdera.school.homework.util.ViewFinder;
import com.obdera.school.homework.view.RateView;

import java.util.ArrayList;

public class HomeworkRecordAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<HomeworkRecord> records;
	private Resources resources;

	public void setRecords(ArrayList<HomeworkRecord> records) {
		this.records = records;
		notifyDataSetChanged();
	}

	public HomeworkRecordAdapter(Context context,
			ArrayList<HomeworkRecord> records) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.records = records;
		resources = context.getResources();
	}

	public int getCount() {
		return records.size();
	}

	public Object getItem(int position) {
		return records.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.item_homework_record, null);
		}

		RateView view_master = ViewFinder.findViewCached(view,
				R.id.view_master);
		TextView tv_create_time = ViewFinder.findViewCached(view,
				R.id.tv_create_time);
		TextView tv_user_score = ViewFinder.findViewCached(view,
				R.id.tv_user_score);
		TextView tv_right_rate = ViewFinder.findViewCached(view,
				R.id.tv_right_rate);
		TextView tv_zhangwodu = ViewFinder.findViewCached(view,
				R.id.tv_zhangwodu);
		TextView tv_ing = ViewFinder.findViewCached(view, R.id.tv_ing);

		// The row reads the record at its own position in the current list, so after setRecords
		// the rows show the new list's records.
		HomeworkRecord record = records.get(position);
		tv_create_time.setText(record.getCreateTime());
		tv_user_score.setText("本次得分    " + record.getUserScore() + "分");
		// The rate is parsed into a Float and truncated by intValue, so 87.9 shows as 87% and 0.5
		// shows as 0%.
		Float rateFloat = Float.valueOf(record.getRightRate());
		tv_right_rate.setText("本次正确率    " + rateFloat.intValue() * 1 + "%");


		return view;
	}

}
