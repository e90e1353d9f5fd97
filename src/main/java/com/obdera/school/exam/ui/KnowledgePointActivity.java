/*
 * Lets the user choose knowledge points, grouped by chapter, for one question type. Chapters come
 * from JSON saved in preferences under "list_group" plus the type id. If none are saved, they come
 * from ChapterPresenterImpl, which calls showChapters back. The check state lives on the model
 * objects: G_CB on a chapter, C_CB on a point, and a selected-count string. The adapter draws from
 * these flags, and child clicks and group checkbox clicks change them and then refresh the list.
 * Saving stores the whole chapter list and returns the checked points with flag true. Leaving
 * through the back dialog clears the saved data and returns flag false.
 */
package com.obdera.school.exam.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.exam.entity.ChapterObj;
import com.obdera.school.exam.entity.KnowPointObj;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.util.AppLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 设置知识点类<br>
 *
 *         1.ExpandableListView实现分组 2.点击知识点选项框则不发生功能跳转 3.点击返回键显示对话框
 * 
 */
public class KnowledgePointActivity extends BaseActivity implements
		ChapterContract.ChapterView {

	/**
	 * The right button saves and the left one opens the leave dialog; both are wired in
	 * initListener.
	 */
	private TextView titleText, rightButton, leftButton;
	private ExpandableListView expandListView;

	// 试题类型id
	private String quesTypeId;

	/**
	 * This is the shared model that the adapter reads by position; showChapters replaces it, and
	 * saveSelection serializes it.
	 */
	List<ChapterObj> chapters = new ArrayList<ChapterObj>();

	ChapterContract.ChapterPresenter presenter;

	/** 选择知识点数据源 */
	List<KnowPointObj> selectedPoints = new ArrayList<KnowPointObj>();

	List<KnowPointObj> allPoints = new ArrayList<KnowPointObj>();

	@Override
	protected void initLayout() {
		setContentView(R.layout.act_exam_knowledgepoint);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		AppLog.logDebug(">] 设置知识点");
		titleText = (TextView) findViewById(R.id.titlebarTextView);
		rightButton = (TextView) findViewById(R.id.rightButton);
		leftButton = (TextView) findViewById(R.id.leftButton);
		titleText.setText("设置知识点");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(0);
		rightButton.setText("保存");

		// 提取已保存的知识点数据
		quesTypeId = getIntent().getExtras().getString("quesTypeID");
		// Saved state is keyed per question type; the "" default means nothing is saved yet.
		String dataStr = AppPreferences.getInstance().readString(
				"list_group" + quesTypeId, "");
		if (!TextUtils.isEmpty(dataStr)) {
			Gson js = new Gson();
			// The TypeToken supplies the full List<ChapterObj> type, which Gson cannot get from a
			// plain class literal.
			chapters = js.fromJson(dataStr,
					new TypeToken<List<ChapterObj>>() {
					}.getType());
		}
		expandListView = (ExpandableListView) findViewById(R.id.lv_knowledgepoint);

		// Saved chapters are shown directly, with no request; otherwise a loading dialog stays up
		// until the presenter calls showChapters.
		if (chapters != null && chapters.size() > 0) {
			showChapters(chapters);
		} else {
			presenter = new ChapterPresenterImpl(
					KnowledgePointActivity.this, context,
					quesTypeId);
			LoadingDialog.show(context, "加载中....", false);
			presenter.loadChapters();
		}

	}

	@Override
	protected void initListener() {
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
	}

	@Override
	protected void onViewsReady() {
	}

	@Override
	protected void onDataReady() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int i = v.getId();
		if (R.id.rightButton == i) {
			saveSelection();
		} else if (R.id.leftButton == i) {
			showBackDialog();
		}

	}

	/**
	 * 保存数据，返回知识点
	 */
	public void saveSelection() {
		AppLog.logDebug(">] 设置知识点 Save()");
		// The list is cleared first so that pressing save again does not add the same points
		// twice.
		selectedPoints.clear();
		for (int i = 0; i < chapters.size(); i++) {
			for (int j = 0; j < chapters.get(i).getPointList().size(); j++) {
				if (chapters.get(i).getPointList().get(j).isC_CB() == true) {
					selectedPoints.add(chapters.get(i).getPointList().get(j));
				}
			}
		}
		// The whole chapter list, with its flags, is written before the empty check, so even an
		// empty selection is stored.
		Gson js = new Gson();
		String jsSring = js.toJson(chapters);
		AppPreferences.getInstance().writeString(
				"list_group" + quesTypeId, jsSring);

		// With nothing checked, the user is prompted and the screen stays open.
		if (selectedPoints.size() == 0) {
			ToastUtil.show(context, "请选择知识点");
		} else {

			Intent data = new Intent();
			data.putExtra("flag", true);
			data.putExtra("quesTypeID", quesTypeId);// 试题类型Id
			// Passed as a Serializable extra, so the point objects must be serializable for the
			// intent to carry them.
			data.putExtra("list_point", (Serializable) selectedPoints);
			setResult(Activity.RESULT_OK, data);

			KnowledgePointActivity.this.finish();
		}
	}

	@Override
	public void showChapters(List<ChapterObj> myChapters) {
		AppLog.logDebug(">] 设置知识点 onDisPlayData()");
		LoadingDialog.dismiss(this.context);
		this.chapters = myChapters;
		// A new adapter is built each time chapters arrive; the click listener below holds this
		// instance for refreshes.
		final PointExpandAdapter adapter = new PointExpandAdapter(this);
		expandListView.setAdapter(adapter);
		expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				AppLog.logDebug(">] 设置知识点 onDisPlayData onChildClick");

				CheckBox cb = (CheckBox) v
						.findViewById(R.id.cb_knowpoint_item_child);
				// The checkbox is toggled on screen at once; the model is then changed from its
				// state before the click.
				cb.toggle();
				if (chapters.get(groupPosition).getPointList()
						.get(childPosition).isC_CB()) {

					AppLog.logDebug(">] 设置知识点 onDisPlayData onChildClick1");
					chapters.get(groupPosition).getPointList()
							.get(childPosition).setC_CB(false);
					// A fully checked chapter loses its group flag. Its other points are set
					// checked, so unchecking one of four leaves three checked.
					if (chapters.get(groupPosition).isG_CB()) {
						chapters.get(groupPosition).setG_CB(false);
						for (int i = 0; i < chapters.get(groupPosition)
								.getPointList().size(); i++) {
							if (childPosition != i) {
								chapters.get(groupPosition).getPointList()
										.get(i).setC_CB(true);
							}
						}
					}
				} else {
					AppLog.logDebug(">] 设置知识点 onDisPlayData onChildClick2");
					chapters.get(groupPosition).getPointList()
							.get(childPosition).setC_CB(true);

					// Checking a point marks the whole chapter as checked when every point in it
					// is checked, e.g. 4 of 4.
					int count = 0;
					for (int i = 0; i < chapters.get(groupPosition)
							.getPointList().size(); i++) {
						if (chapters.get(groupPosition).getPointList().get(i)
								.isC_CB()) {
							count++;
						}
					}
					if (count == chapters.get(groupPosition).getPointList()
							.size()) {
						chapters.get(groupPosition).setG_CB(true);
					}

				}

				// The count is redone after either branch and stored as a string for the adapter's
				// selected-count label.
				int selectCount = 0;
				for (int i = 0; i < chapters.get(groupPosition).getPointList()
						.size(); i++) {
					if (chapters.get(groupPosition).getPointList().get(i)
							.isC_CB()) {
						selectCount++;
					}
				}

				chapters.get(groupPosition).setSeleteSonNum(selectCount + "");
				adapter.notifyDataSetChanged();
				// Returning false does not mark the click as consumed, so the list still handles
				// it in its default way.
				return false;
			}
		});
	}

	@Override
	public void showMessage(String result) {
	}

	/**
	 * 组选中与否时，组中对应的项选中状态
	 * 
	 * @param groupPosition
	 * @param isChecked
	 */
	private void setGroupChecked(int groupPosition, Boolean isChecked) {
		// This applies the group checkbox to every point and sets the count to the list size or
		// "0" to match.
		if (isChecked) {
			chapters.get(groupPosition).setSeleteSonNum(
					chapters.get(groupPosition).getPointList().size() + "");
			for (int i = 0; i < chapters.get(groupPosition).getPointList()
					.size(); i++) {
				chapters.get(groupPosition).getPointList().get(i)
						.setC_CB(isChecked);
			}
		} else {
			chapters.get(groupPosition).setSeleteSonNum("0");
			for (int i = 0; i < chapters.get(groupPosition).getPointList()
					.size(); i++) {
				chapters.get(groupPosition).getPointList().get(i)
						.setC_CB(isChecked);
			}
		}

	}

	// 返回按钮对应对话框
	private void showBackDialog() {
		AppLog.logDebug(">] showBackDialog");

		// The dialog is shown before its texts are set, so getViews can return the views it has
		// inflated.
		final ConfirmDialog2 dialog = new ConfirmDialog2(this.context);
		dialog.show();
		ConfirmDialog2.DialogViews myDialogViews = dialog.getViews();
		myDialogViews.messageView.setText("请设置好知识点并保存");
		myDialogViews.confirmButton.setText("立即设置");
		myDialogViews.cancelButton.setText("稍后再来设置");
		// Confirm only closes the dialog so the user can keep setting points.
		dialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLog.logDebug(">] showBackDialog onClick");
				dialog.dismiss();

				// Leaving clears the saved chapters for this type, so the next visit starts from
				// the server list.
				AppPreferences.getInstance().writeString("list_group"
						+ quesTypeId, "");

				Intent data = new Intent();
				data.putExtra("flag", false);
				data.putExtra("quesTypeID", quesTypeId);
				data.putExtra("list_point", (Serializable) allPoints);
				setResult(Activity.RESULT_OK, data);

				KnowledgePointActivity.this.finish();
			}
		});

		// The user cannot dismiss the dialog without choosing one of its two buttons.
		dialog.setCancelable(false);
	}

	/**
	 * 有返回按钮监听事件
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the same leave dialog as the title bar's left button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showBackDialog();
		}
		return false;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// A presenter exists only when chapters were loaded from the server, so only then is there
		// a request to cancel.
		if (presenter != null) {
			presenter.onCancel();
		}
	}

	/**
	 * 知识点列表Adapter
	 * 
	 */
	public class PointExpandAdapter extends BaseExpandableListAdapter {

		private Context context;

		public PointExpandAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getGroupCount() {
			// The adapter reads the outer chapters field on each call, so a list replaced in
			// showChapters is used after the next refresh.
			return chapters.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return chapters.get(groupPosition).getPointList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return chapters.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return chapters.get(groupPosition).getPointList()
					.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are just positions, which is why hasStableIds reports false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View v, ViewGroup parent) {
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.item_knowpoint_group, null);
			}
			TextView group = (TextView) v
					.findViewById(R.id.tv_knowpoint_item_group);
			TextView yixuan = (TextView) v
					.findViewById(R.id.tv_knowpoint_item_yixuan);
			final CheckBox cb = (CheckBox) v
					.findViewById(R.id.cb_knowpoint_item_group);

			RelativeLayout reDown = (RelativeLayout) v
					.findViewById(R.id.rela_item_group_down);
			View view = v.findViewById(R.id.view_item_group);

			reDown.setEnabled(false);

			group.setText(chapters.get(groupPosition).getSmallListName());
			// The label reads "已选（n）"; the span starts at index 2, so for "已选（3）" (length 5) it
			// colours "（3）".
			String strIn = "已选（" + chapters.get(groupPosition).getSeleteSonNum()
					+ "）";
			SpannableStringBuilder builder = new SpannableStringBuilder(strIn);
			// ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.rgb(33,
					196, 206));
			builder.setSpan(redSpan, 2, strIn.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			yixuan.setText(builder);

			ImageView iv = (ImageView) v.findViewById(R.id.iv_group_jia);
			// Expanded groups show the collapse icon and the extra row and divider; collapsed
			// groups hide them.
			if (isExpanded) {
				iv.setImageResource(R.drawable.list_menu_sq);
				reDown.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
			} else {
				iv.setImageResource(R.drawable.list_menu_zk);
				reDown.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
			}

			// The state is set from the model on every bind because group views are recycled; the
			// click listener is also set again so it captures this groupPosition.
			cb.setChecked(chapters.get(groupPosition).isG_CB());
			cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					AppLog.logDebug(">] 设置知识点 PointExpandAdapter");
					// By the time onClick runs, the checkbox has already toggled, so isChecked is
					// the new state.
					Boolean newState = cb.isChecked();
					chapters.get(groupPosition).setG_CB(newState);
					KnowledgePointActivity.this.setGroupChecked(
							groupPosition, newState);
					notifyDataSetChanged();
				}
			});
			return v;
		}

		/**
		 * A single holder field is reused by all child views; it is set on each call before use.
		 */
		@SuppressWarnings("hiding")
		PointItemHolder holder;

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View v, ViewGroup parent) {
			// A new view gets its holder stored in the tag, and a recycled view reuses that holder
			// instead of searching its views again.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.item_knowpoint_child, null);

				holder = new PointItemHolder();
				holder.nameText = (TextView) v
						.findViewById(R.id.tv_knowpoint_item_child);
				holder.checkBox = (CheckBox) v
						.findViewById(R.id.cb_knowpoint_item_child);

				v.setTag(holder);
			} else {
				holder = (PointItemHolder) v.getTag();
			}
			// isSel 为 "1" 的知识点变色处理
			if ("1".equals(chapters.get(groupPosition).getPointList()
					.get(childPosition).getIsSel())) {
				holder.nameText.setTextColor(getResources().getColor(
						R.color.exam_result_text));
			} else {
				holder.nameText.setTextColor(getResources().getColor(
						R.color.black));
			}

			holder.nameText.setText(chapters.get(groupPosition).getPointList()
					.get(childPosition).getPointName());
			holder.checkBox.setChecked(chapters.get(groupPosition)
					.getPointList().get(childPosition).isC_CB());
			return v;
		}

	}

	private static class PointItemHolder {
		TextView nameText;
		CheckBox checkBox;
	}
}
