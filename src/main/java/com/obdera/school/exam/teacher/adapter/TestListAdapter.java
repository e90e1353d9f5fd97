/*
 * Binds a list of TestItem rows, each showing the test name, a status label with its icon, and a
 * joined/total participation count. A tap on a row's more icon passes that test's status, id and
 * name to the registered OnTestMoreClickListener. With no listener registered the tap does
 * nothing.
 */
package com.obdera.school.exam.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.util.DensityUtil;
import com.obdera.school.R;
import com.obdera.school.exam.submit.StateDrawableUtil;
import com.obdera.school.exam.teacher.entity.TestItem;

import java.util.List;

/**
 * 练习列表适配器
 */
public class TestListAdapter extends BaseAdapter {
	private List<TestItem> tests;
	private Context context;

	public void setOnMoreClickListener(OnTestMoreClickListener listener) {
		this.listener = listener;
	}

	private OnTestMoreClickListener listener;

	public TestListAdapter(List<TestItem> tests, Context context) {
		this.context = context;
		this.tests = tests;
	}

	@Override
	public int getCount() {
		return tests == null ? 0 : tests.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.test_list_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_test_name);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_status_name);
			holder.countText = (TextView) convertView.findViewById(R.id.tv_people_count);
			holder.moreIcon = (ImageView) convertView.findViewById(R.id.iv_test_handle);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The touch area and the pressed-state image are applied on every bind, not only when the
		// row is inflated.
		DensityUtil.expandTouchArea(holder.moreIcon,20,40, 40, 40);
		StateDrawableUtil.setStateImage(context, holder.moreIcon, R.drawable.list_btn_more_n, R.drawable.list_btn_more_p);
		final TestItem test = tests.get(position);
		holder.nameText.setText(test.getTestName());
		// A new listener is made on each bind and captures this row's TestItem, so a recycled view
		// reports the test it now shows.
		holder.moreIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onMoreClick(test.getStatus(), test.getTestId(), test.getTestName());
				}
			}
		});

		String status = "";
		int resId = 0;
		// Status codes map to labels: 1 gives 未推送, 0 gives 已推送 and 2 gives 正在进行. Any other code
		// leaves the text empty and passes 0 as the image resource. status must not be null,
		// because a string switch reads it.
		switch (test.getStatus()) {
			case "1":
				status = "未推送";
				resId = R.drawable.list_label_wts;
				break;
			case "0":
				status = "已推送";
				resId = R.drawable.list_label_yts;
				break;
			case "2":
				status = "正在进行";
				resId = R.drawable.list_label_zzjx;
				break;
		}
		holder.statusIcon.setImageResource(resId);
		holder.statusText.setText(status);
		// A total of exactly "0" shows -- in place of a count. Otherwise joined 12 and total 30
		// show as 12/30人参与.
		if ("0".equals(test.getTotalCount())) {
			holder.countText.setText("--" + "人参与");
		} else {
			holder.countText.setText(test.getJoinedCount() + "/" + test.getTotalCount() + "人参与");
		}
		return convertView;
	}

	public interface OnTestMoreClickListener {
		void onMoreClick(String status, String testPaperId, String paperName);
	}

	class ViewHolder {
		TextView nameText;
		TextView statusText;
		TextView countText;
		ImageView moreIcon;
		ImageView statusIcon;
	}

}
