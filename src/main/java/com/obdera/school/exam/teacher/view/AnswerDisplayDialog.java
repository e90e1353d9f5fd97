/*
 * Shows a two-row list dialog in which the teacher picks whether answers are shown after
 * submission, and reports the choice through AnswerOptionCallback. The constructor inflates the
 * layout, hooks up the row click listener and attaches the adapter. A row click reports the
 * choice, records it in selectedPosition, repaints the rows and closes the dialog. The back key
 * reports onDismissed instead.
 */
package com.obdera.school.exam.teacher.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.widget.BaseDialog;
import com.obdera.school.R;

@SuppressLint("ViewHolder")
public class AnswerDisplayDialog extends BaseDialog implements
        AdapterView.OnItemClickListener {

	private Context context;
	private OptionAdapter adapter;
	private AnswerOptionCallback callback;

	public interface AnswerOptionCallback {
		void onDismissed();

		void onShowAnswerChanged(boolean isShow);
	}

	private ListView listView;

	/**
	 * Index of the highlighted row. Starting at 0 makes the first row appear selected before any
	 * click, and the value is kept after dismissal if the same instance is shown again.
	 */
	private int selectedPosition = 0;
	private boolean[] flags = { false, false };

	public void setCallback(AnswerOptionCallback callback) {
		this.callback = callback;
	}

	public AnswerDisplayDialog(Context context) {
		super(context);
		this.context = context;
		// initView must run first because the next two calls dereference listView, which only
		// initView assigns.
		initView();
		bindListeners();
		refreshAdapter();
	}

	private void refreshAdapter() {
		// The first call creates and attaches the adapter. Later calls only ask the list to redraw
		// with the current selectedPosition.
		if (adapter == null) {
			adapter = new OptionAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void bindListeners() {

		listView.setOnItemClickListener(this);
	}

	private void initView() {
		View view = View.inflate(context, R.layout.answer_dialog, null);
		listView = (ListView) view.findViewById(R.id.lv_class_list);
		listView.setDividerHeight(0);

		setContentView(view);
	}

	class OptionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call instead of reusing convertView, which is why
			// the class suppresses the ViewHolder lint warning.
			View view = View.inflate(context, R.layout.class_dialog_item, null);
			TextView tv_class_name = (TextView) view
					.findViewById(R.id.tv_class_name);
			ImageView iv_checked = (ImageView) view
					.findViewById(R.id.iv_checked);
			switch (position) {
			case 0:
				tv_class_name.setText("提交后显示答案");
				break;
			case 1:
				tv_class_name.setText("提交后不显示答案");
				break;
			default:
				break;
			}

			if (selectedPosition == position) {
				tv_class_name.setTextColor(0xff6eca40);
				iv_checked
						.setImageResource(R.drawable.list_btn_checkbox_selected);
			} else {
				tv_class_name
						.setTextColor(0xff333333);
				iv_checked.setImageResource(R.drawable.list_btn_checkbox_unselected);
			}
			// The row's check icon is stored as its tag, and onItemClick treats a non-null tag as
			// the sign of one of these rows.
			view.setTag(iv_checked);
			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ImageView viewTag = (ImageView) view.getTag();
		if (viewTag != null) {
			if (callback != null) {
				// Row 0 maps to true (show answers after submission); any other row maps to false.
				if (position == 0) {
					callback.onShowAnswerChanged(true);
				} else {
					callback.onShowAnswerChanged(false);

				}
			}
			selectedPosition = position;

			refreshAdapter();
			dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		if (callback != null) {
			callback.onDismissed();
		}

		super.onBackPressed();
	}

}
