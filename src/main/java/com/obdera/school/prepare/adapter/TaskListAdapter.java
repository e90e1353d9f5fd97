/*
 * Lists daily tasks as swipeable rows. Each row's look depends on the task's type, its current
 * status and whether the user is a teacher (PageExtra.isTeacher). Tapping a started task sends a
 * statistics request and opens the task through TaskNavigator, and the more button opens
 * TaskDetailActivity. Only teachers' rows swipe; their delete item asks for confirmation and, on a
 * server reply with code "1", removes the task, resizes the ListView and redraws. Data arrives
 * through updateTasks, while the ListView resized after a delete comes from setListView; a binding
 * exception is printed and clears the row's three click listeners.
 */
package com.obdera.school.prepare.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.util.ActionRequestBuilder;
import com.obdera.school.prepare.entity.gson.GsonMyTaskList.TaskListEntity;
import com.obdera.school.prepare.ui.PrepareDetailListActivity;
import com.obdera.school.prepare.ui.TaskDetailActivity;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.school.prepare.view.DetailItemView;
import com.obdera.school.prepare.view.SwipeMenuView;
import com.obdera.school.teacher.activity.PrepareDetailApi;
import com.obdera.school.ts.lesson.DrawableHelper;
import com.obdera.school.ts.lesson.TaskNavigator;
import com.obdera.school.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter {

	/**
	 * Passed unchanged to TaskNavigator when a task is opened; the owner sets it directly.
	 */
	public String from;
	// 任务列表信息
	List<TaskListEntity> tasks = new ArrayList<TaskListEntity>();
	Context context;
	ListView listView;
	/**
	 * Forwarded to TaskDetailActivity, TaskNavigator and submitDailyTask. It stays null with the
	 * one-argument constructor.
	 */
	private String extraId;
	PrepareDetailApi teacherService;

	/**
	 * Set only by the three-argument constructor.
	 */
	PrepareDetailListActivity activity;

	public TaskListAdapter(Context context, PrepareDetailListActivity activity,
			String extraId) {
		this.context = context;
		this.activity = activity;
		this.extraId = extraId;
		teacherService = new PrepareDetailApi();
	}

	/**
	 * Leaves activity and extraId null; callers must set listView through setListView.
	 */
	public TaskListAdapter(Context context) {
		this.context = context;
		teacherService = new PrepareDetailApi();
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getItemId, this returns the task entity itself.
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Swaps in the new list, recomputes the given ListView's height through ResourceOpener, then
	 * redraws. This listView argument is not stored, so the delete path still uses the one from
	 * setListView.
	 */
	public void updateTasks(List<TaskListEntity> tasks, ListView listView) {
		this.tasks = tasks;
		ResourceOpener.setListViewHeight(listView);
		this.notifyDataSetChanged();
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskViewHolder holder = null;
		try {
			if (convertView != null) {
				holder = (TaskViewHolder) convertView.getTag();
			} else {
				// The holder is attached to the tag before bindViews fills it; both refer to the
				// same object, so the tag ends up with the bound views.
				convertView = View.inflate(context, R.layout.item_kqyx, null);
				holder = new TaskViewHolder();
				convertView.setTag(holder);
				holder.bindViews(convertView);
			}

			// 设置各个item的数据
			final TaskListEntity task = tasks.get(position);
			holder.titleView.setText(task.getTheme());
			// The accessory icon shows only for the exact value "1"; null, empty or any other
			// value hides it.
			if (StringUtil.isNotEmpty(task.getAccessory())) {
				if ("1".equals(task.getAccessory())) {
					holder.accessoryIcon.setVisibility(View.VISIBLE);
				} else {
					holder.accessoryIcon.setVisibility(View.GONE);
				}
			} else {
				holder.accessoryIcon.setVisibility(View.GONE);
			}
			// Types "1", "2" and "3" each pick an icon. Any other type sets none, so a recycled
			// row keeps the previous icon.
			switch (task.getTaskTypeID()) {
			case "1":
				holder.typeIcon.setImageResource(R.drawable.task_list_icon_zy);
				break;
			case "2":
				holder.typeIcon.setImageResource(R.drawable.task_list_icon_hd);
				break;
			case "3":
				holder.typeIcon.setImageResource(R.drawable.task_list_icon_qt);
				break;
			}

			// 学生显示老师名称，老师不显示
			if (PageExtra.isTeacher()) {
				holder.teacherLayout.setVisibility(View.GONE);
			} else {
				holder.teacherLayout.setVisibility(View.VISIBLE);
			}

			ImageView pointIcon = holder.pointIcon;
			TextView timeView = holder.timeView;
			TextView noSubmitView = holder.noSubmitView;
			TextView coinsView = holder.coinsView;
			// Coins are hidden up front and shown again only in the ended-task branch, for
			// students.
			coinsView.setVisibility(View.GONE);

			// Only statuses "1", "2" and "0" have branches. Any other value leaves colors,
			// background and visibilities as the recycled row last had them, apart from coins and
			// the role-based settings further down.
			switch (task.getCurStatus()) {
			case "1":// 未开始
				// 设置颜色为黑色
				setBlackColors(context.getResources(), holder);
				// 白色背景
				holder.rootLayout
						.setBackgroundResource(R.drawable.lesson_bg_white);
				holder.joinView.setVisibility(View.GONE);
				timeView.setVisibility(View.VISIBLE);
				noSubmitView.setVisibility(View.GONE);
				coinsView.setVisibility(View.GONE);
				timeView.setText(task.getStartDate());
				DrawableHelper.setDrawableLeft(context, timeView,
						R.drawable.icon_list_kssj);
				// The unread dot is shown only to students, and only when isRead is not 1.
				if (PageExtra.isTeacher()) {
					pointIcon.setVisibility(View.INVISIBLE);
				} else {
					if (1 == task.getIsRead()) {
						pointIcon.setVisibility(View.INVISIBLE);
					} else {
						pointIcon.setVisibility(View.VISIBLE);
					}
				}

				break;
			case "2":// 做题中
				if (PageExtra.isTeacher()) {
					pointIcon.setVisibility(View.INVISIBLE);
				} else {
					if (1 == task.getIsRead()) {
						pointIcon.setVisibility(View.INVISIBLE);
					} else {
						pointIcon.setVisibility(View.VISIBLE);
					}
				}
				// 设置颜色为黑色
				setBlackColors(context.getResources(), holder);

				// 红色背景
				holder.rootLayout
						.setBackgroundResource(R.drawable.lesson_bg_red);

				// Submit content "0" swaps the join count and time for the no-submit label; any
				// other value shows the join count and time.
				if ("0".equals(task.getSubmitContent())) {
					holder.joinView.setVisibility(View.GONE);
					timeView.setVisibility(View.GONE);
					noSubmitView.setVisibility(View.VISIBLE);
				} else {
					holder.joinView.setVisibility(View.VISIBLE);
					timeView.setVisibility(View.VISIBLE);
					noSubmitView.setVisibility(View.GONE);
				}

				DrawableHelper.setDrawableLeft(context, timeView,
						R.drawable.icon_list_jssj);
				timeView.setText(task.getEndDate());
				// Teachers then lose the dot with GONE rather than INVISIBLE. For students, time
				// is forced visible and no-submit hidden, replacing the choice made just above.
				if (PageExtra.isTeacher()) {
					pointIcon.setVisibility(View.GONE);
				} else {
					timeView.setVisibility(View.VISIBLE);
					noSubmitView.setVisibility(View.GONE);
					timeView.setVisibility(View.VISIBLE);
				}

				break;
			case "0":// 已结束
				pointIcon.setVisibility(View.INVISIBLE);
				// 设置颜色为灰色
				setGrayColors(context.getResources(), holder);

				// 白色背景
				holder.rootLayout
						.setBackgroundResource(R.drawable.lesson_bg_white);

				if ("0".equals(task.getSubmitContent())) {
					holder.joinView.setVisibility(View.GONE);
					timeView.setVisibility(View.GONE);
					noSubmitView.setVisibility(View.VISIBLE);
				} else {
					holder.joinView.setVisibility(View.VISIBLE);
					timeView.setVisibility(View.VISIBLE);
					noSubmitView.setVisibility(View.GONE);
				}

				timeView.setText(task.getEndDate());
				DrawableHelper.setDrawableLeft(context, timeView,
						R.drawable.icon_list_jssj);

				// Students see coins on ended tasks whose detail type is not "1". An empty coin
				// value is written back to the entity as "0", so the text reads with 0 coins.
				if (!PageExtra.isTeacher()
						&& !"1".equals(task
								.getDetailType())) {
					holder.coinsView.setVisibility(View.VISIBLE);
					noSubmitView.setVisibility(View.GONE);
					timeView.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(task.getGetCoins())) {
						task.setGetCoins("0");
					}
					holder.coinsView.setText("已获得" + task.getGetCoins() + "金豆");
					holder.coinsView.setTextColor(ResourcesCompat.getColor(
							context.getResources(), R.color.main_green,
							context.getTheme()));
				}
				break;
			}
			// Shows joined over total, e.g. 3 and 40 give "3/40".
			holder.joinView.setText(task.getJoinNum() + "/"
					+ task.getTotalNum());
			// 设置点击事件
			final TaskListEntity clickedTask = tasks.get(position);

			// Tapping a not-started task ("1") only shows a toast. Otherwise a discussion task
			// (type "2") is first recorded in PageExtra as the shown task and status, then the
			// statistics request goes out and the task opens.
			holder.rootLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// 判断任务是否未开始，如果是提示
					if ("1".equals(task.getCurStatus())) {
						ToastUtil.show(context, "任务暂未开始");
					} else {

						// 如果是互动讨论，记录当前显示的任务
						if (clickedTask.getTaskTypeID().equals(
								"2")) {
							PageExtra.setCurrentShowTaskId(clickedTask
									.getDailyTaskID());
							PageExtra.setCurrentShowTaskStatus(clickedTask
									.getCurStatus());

						}

						// 向后台发送请求
						requestTaskData(clickedTask.getDailyTaskID());
						openTask(context, clickedTask);
					}

				}
			});

			// Role overrides every status branch here: teachers always see the join count,
			// students never do.
			if (PageExtra.isTeacher()) {
				holder.joinView.setVisibility(View.VISIBLE);
			} else {
				holder.joinView.setVisibility(View.GONE);
			}
			// 设置教师端的更多按钮事件
			holder.moreButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TaskDetailActivity.start(context, clickedTask,
							extraId);
				}
			});

			holder.deleteView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The confirm listener is attached after show(), replacing any listener the
					// dialog set on that button.
					final DetailItemView dialog = new DetailItemView(
							context, DetailItemView.DIALOG_STYLE, 1);
					dialog.show();

					dialog.confirmButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// Sends the task id and extraId through submitDailyTask. A null
							// jsonString counts as failure and errString is shown as a toast.
							teacherService.submitDailyTask(
									task.getDailyTaskID(), extraId,
									new PrepareDetailApi.DailyTaskCallback() {

										@Override
										public void onResult(
												String jsonString,
												String errString) {
											if (jsonString == null) {
												ToastUtil
														.show(context,
																errString);
											} else {
												JSONObject json = JSONObject
														.parseObject(jsonString);
												ToastUtil.show(context,
														json.getString("msg"));
												// The server's msg is shown for any code, but only
												// "1" removes the entity, refreshes height and rows,
												// and closes the dialog; on other codes the dialog
												// stays open.
												if ("1".equals(json.getString("code"))) {
													tasks.remove(task);
													ResourceOpener
															.setListViewHeight(listView);
													TaskListAdapter.this
															.notifyDataSetChanged();
													dialog.dismiss();
												}
											}
										}
									});
						}
					});
				}
			});

			// Only teachers can swipe, so only they can reach the delete item.
			if (PageExtra.isTeacher()) {
				holder.swipeMenu.setSwipeEnable(true);
			} else {
				holder.swipeMenu.setSwipeEnable(false);
			}
		} catch (Exception e) {
			// Any binding failure is printed, and the three listeners are cleared so taps on a
			// half-bound row do nothing.
			e.printStackTrace();
			if (holder != null) {
				holder.rootLayout.setOnClickListener(null);
				holder.moreButton.setOnClickListener(null);
				holder.deleteView.setOnClickListener(null);
			}
		}

		return convertView;
	}

	public void requestTaskData(String id) {

		// The key comes from ActionRequestBuilder with the task id and the fixed second argument
		// "2".
		ActionRequestBuilder actionRequestBuilder = new ActionRequestBuilder();
		String generatePrepareStatisticsKey = actionRequestBuilder
				.build(id, "2");
		requestHttp(generatePrepareStatisticsKey);

	}

	/**
	 * Sends the key through RequestHelper. On success only the response is logged and an empty
	 * thread started; failure does nothing.
	 */
	private void requestHttp(final String generateKey) {

		RequestHelper.HttpCallback callback = new RequestHelper.HttpCallback() {

			@Override
			public void onSuccess(final String response) {
				AppLog.logDebug(">]response="
						+ response);
				new Thread(new Runnable() {

					@Override
					public void run() {
					}
				}).start();

			}

			@Override
			public void onFailure() {
			}
		};

		// 20000 is passed as RequestHelper's last argument.
		RequestHelper.request(generateKey, callback, 20000);
	}

	private void openTask(Context context, TaskListEntity task) {
		TaskNavigator.openTaskWithSource(context, task, from, extraId);
	}

	private void setBlackColors(Resources resources, TaskViewHolder holder) {
		setTextColorRes(resources, holder.titleView, R.color.black);
		setTextColorRes(resources, holder.joinView, R.color.black);
		setTextColorRes(resources, holder.timeView, R.color.black);
		setTextColorRes(resources, holder.noSubmitView, R.color.black);
		setTextColorRes(resources, holder.coinsView, R.color.black);
	}

	private void setGrayColors(Resources resources, TaskViewHolder holder) {
		setTextColorRes(resources, holder.titleView, R.color.common_gb_text_gray);
		setTextColorRes(resources, holder.joinView, R.color.common_gb_text_gray);
		setTextColorRes(resources, holder.timeView, R.color.common_gb_text_gray);
		setTextColorRes(resources, holder.noSubmitView,
				R.color.common_gb_text_gray);
		setTextColorRes(resources, holder.coinsView, R.color.common_gb_text_gray);
	}

	/**
	 * ResourcesCompat resolves the color with the context's theme on API levels that support
	 * themed colors and ignores the theme on older ones.
	 */
	private void setTextColorRes(Resources resources, TextView textView, int color) {
		textView.setTextColor(ResourcesCompat.getColor(resources, color,
				context.getTheme()));
	}

	/**
	 * An inner class, so each holder keeps a reference to the adapter. bindViews must run once per
	 * inflated row before any field is read.
	 */
	public class TaskViewHolder {

		SwipeMenuView swipeMenu;

		TextView deleteView;

		/**
		 * Looks up every view the adapter uses by id in the row layout.
		 */
		public void bindViews(View view) {
			deleteView = (TextView) view.findViewById(R.id.delete);
			titleView = (TextView) view.findViewById(R.id.resourceName);
			joinView = (TextView) view.findViewById(R.id.tv_teacher_join);
			timeView = (TextView) view.findViewById(R.id.tv_teacher_time);
			noSubmitView = (TextView) view.findViewById(R.id.tv_no_submit);
			coinsView = (TextView) view.findViewById(R.id.tv_coins_num);
			accessoryIcon = (ImageView) view.findViewById(R.id.iv_accessory_img);
			typeIcon = (ImageView) view.findViewById(R.id.resourceIcon);
			pointIcon = (ImageView) view.findViewById(R.id.iv_task_point);
			moreButton = (ImageView) view.findViewById(R.id.item_more_btn);
			teacherLayout = (LinearLayout) view
					.findViewById(R.id.ll_teachername_getcoins);
			rootLayout = (RelativeLayout) view.findViewById(R.id.real_root);
			swipeMenu = (SwipeMenuView) view.findViewById(R.id.swip_event);
		}

		RelativeLayout rootLayout;
		LinearLayout teacherLayout;
		ImageView accessoryIcon; // 附件
		ImageView typeIcon;
		ImageView pointIcon;
		ImageView moreButton;
		TextView titleView;
		TextView joinView;
		TextView timeView;
		TextView noSubmitView;
		TextView coinsView;
	}
}
