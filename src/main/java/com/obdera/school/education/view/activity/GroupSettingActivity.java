/*
 * Group management screen with a drag-sortable list of groups and a class picker popup anchored
 * under the title, filled from locally built lists. initMvp sets the class label and the
 * RecyclerView's layout and divider. initViews creates the adapter with drag support and registers
 * this activity for drag, item and child clicks. onClick opens the class popup, closes the screen
 * or opens the add-group dialog. Confirming that dialog appends groups to taskList, which the
 * adapter also shows. The @BindView fields are filled by GroupSettingActivity_ViewBinding.
 */
package com.obdera.school.education.view.activity;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.base.util.DrawableUtil;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.education.adapter.GroupSettingAdapter;
import com.obdera.school.education.bean.AddTaskInfo;
import com.obdera.school.education.bean.PopupClassInfo;
import com.obdera.school.education.widget.AddGroupDialog;
import com.obdera.school.education.widget.TopMiddlePopup;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组管理页面
 */
public class GroupSettingActivity extends MBaseActivity implements
		AdapterView.OnItemClickListener,
		BaseQuickAdapter.OnItemChildClickListener,
		BaseQuickAdapter.OnItemClickListener, OnItemDragListener {

	/**
	 * Filled by GroupSettingActivity_ViewBinding, so these are null until binding has run and
	 * again after unbind.
	 */
	@BindView(R.id.tv_mid_title)
	TextView tvMidTitle;

	@BindView(R.id.tv_class_name)
	TextView classNameTv;

	@BindView(R.id.tv_rule_line)
	View ruleLineV;

	@BindView(R.id.rv_recycler_view)
	RecyclerView recyclerViewRv;

	/**
	 * Replaced on every tap of the class name. onItemClick dismisses the current one.
	 */
	private TopMiddlePopup classPopup;

	private GroupSettingAdapter adapter;

	private AddGroupDialog addGroupDialog;

	/**
	 * The same list object is given to the adapter and returned by setBackListener, so the groups
	 * appended there are what the adapter shows.
	 */
	private List<AddTaskInfo> taskList = new ArrayList<>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_group_setting;
	}

	@Override
	protected boolean hasTitleBar() {
		return false;
	}

	@Override
	protected void initMvp() {
		super.initMvp();
		classNameTv.setText("审计061班");
		// The expand icon is the closed state. onClick swaps in the collapse icon while the popup
		// is open, and onItemClick restores this one.
		DrawableUtil.setDrawable(
				getCurrent(), R.drawable.list_btn_zhankai_n, classNameTv, 10);
		recyclerViewRv.setLayoutManager(new LinearLayoutManager(this));
		recyclerViewRv.addItemDecoration(
				new DividerItemDecoration(this, 1));
	}

	@Override
	protected void initViews() {
		super.initViews();
		// adapter
		adapter = new GroupSettingAdapter(taskList);
		// The drag callback and ItemTouchHelper wrap this adapter. enableDragItem must receive the
		// same helper that is attached to the RecyclerView.
		ItemDragAndSwipeCallback itemDragAndSwipeCallback =
				new ItemDragAndSwipeCallback(adapter);
		ItemTouchHelper itemTouchHelper =
				new ItemTouchHelper(itemDragAndSwipeCallback);
		itemTouchHelper.attachToRecyclerView(recyclerViewRv);
		recyclerViewRv.setAdapter(adapter);
		adapter.enableDragItem(itemTouchHelper);
		adapter.setOnItemDragListener(this);
		adapter.setOnItemClickListener(this);
		adapter.setOnItemChildClickListener(this);
	}

	@OnClick({R.id.tv_class_name, R.id.tv_left_btn, R.id.tv_right_btn, R.id.rl_add_group})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_class_name:
			DrawableUtil.setDrawable(
					getCurrent(), R.drawable.list_btn_shouqi_n, classNameTv, 10);
			// The popup gets a freshly built class list. onItemClick later rebuilds the list and
			// indexes it by position, which relies on both lists having the same content.
			classPopup = new TopMiddlePopup(
					getCurrent(), this, loadClassList());
			classPopup.setOutsideTouchable(false);
			// The popup is shown anchored to the rule line under the title.
			classPopup.show(ruleLineV);
			break;
		case R.id.tv_left_btn:
			finish();
			break;
		// tv_right_btn is bound to this method as well but falls through to default and does
		// nothing.
		case R.id.rl_add_group:
			addGroupDialog = new AddGroupDialog(getCurrent());
			addGroupDialog.show();
			addGroupDialog.setOnDialogClickListener(
					new AddGroupDialog.OnDialogClickListener() {
						@Override
						public void onAddCancel() {
							addGroupDialog.dismiss();
						}

						@Override
						public void onAddSure(String content) {
							ToastUtil.show(getCurrent(), content);
							// Every confirm appends five more groups to the shared list. After two
							// confirms the list holds ten items, "小组0" to "小组4" twice.
							adapter.setNewData(setBackListener());
							addGroupDialog.dismiss();
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * 加载班级列表
	 */
	private List<PopupClassInfo> loadClassList() {
		List<PopupClassInfo> classList = new ArrayList<>();
		// Builds three entries. Each setClassName overwrites the one before it, so entry i ends up
		// named "公海客户" + i.
		for (int i = 0; i < 3; i++) {
			PopupClassInfo classData = new PopupClassInfo();
			classData.setClassName("企业客户" + i);
			classData.setClassName("集团客户" + i);
			classData.setClassName("公海客户" + i);
			classList.add(classData);
		}
		return classList;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
	                        int position, long id) {
		// The position indexes a newly built list. For position 1 the name is "公海客户1" and the
		// toast shows "公海客户11".
		String className = loadClassList().get(position).getClassName();
		Toast.makeText(getCurrent(), className + position, Toast.LENGTH_SHORT)
			 .show();
		// classPopup is set by the class-name click that opened the popup, so it is not null here.
		classPopup.dismiss();
		DrawableUtil.setDrawable(
				getCurrent(), R.drawable.list_btn_zhankai_n, classNameTv, 10);
	}

	@Override
	public void onItemClick(
			BaseQuickAdapter adapter, View view, int position) {
	}

	@Override
	public void onItemChildClick(
			BaseQuickAdapter adapter, View view, int position) {
		// A child click is matched by comparing the view id with the ids of the adapter's
		// deleteButton and addButton fields.
		if (view.getId() == this.adapter.deleteButton.getId()) {
			ToastUtil.show(getCurrent(), "点击了删除");
		} else if (view.getId() == this.adapter.addButton.getId()) {
			ToastUtil.show(getCurrent(), "点击了添加");
		}
	}

	@Override
	public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
		// The group name turns red while an item is dragged, and onItemDragEnd turns it green.
		LogUtil.log("--->drag start");
		BaseViewHolder holder = ((BaseViewHolder) viewHolder);
		holder.setTextColor(R.id.tv_group_name, Color.RED);
	}

	@Override
	public void onItemDragMoving(RecyclerView.ViewHolder source,
	                             int from, RecyclerView.ViewHolder target, int to) {
		LogUtil.log("--->move from: " + source.getAdapterPosition() + " to: " +
			target.getAdapterPosition());
	}

	@Override
	public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
		LogUtil.log("--->", "drag end");
		BaseViewHolder holder = ((BaseViewHolder) viewHolder);
		holder.setTextColor(R.id.tv_group_name, Color.GREEN);
	}

	/**
	 * Appends five groups named "小组0" to "小组4" to taskList and returns that same list rather than
	 * a copy.
	 */
	public List<AddTaskInfo> setBackListener() {
		for (int i = 0; i < 5; i++) {
			AddTaskInfo addTaskInfo = new AddTaskInfo();
			addTaskInfo.setActName("小组" +i);
			taskList.add(addTaskInfo);
		}
		return taskList;
	}
}
