/*
 * Lists the chapters of one course, passed in as the "course" extra, so the user can pick where to
 * ask a question. loadCategories posts a Volley request built by FaqParamsBuilder. Its listener
 * either calls showCategories or, for a null list or a network error, calls onLoadFailed. The
 * refreshing flag records whether the pull indicator or the full loading view is active, and each
 * branch ends the matching one. Tapping a chapter starts a child screen for a result, and
 * RESULT_OK is passed back up before this screen finishes.
 */
package com.obdera.school.faq.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.faq.adapter.CategoryAdapter;
import com.obdera.school.faq.entity.Category;
import com.obdera.school.faq.entity.Course;
import com.obdera.school.faq.util.FaqParamsBuilder;
import com.obdera.school.faq.request.CategoryListRequest;
import com.obdera.school.second.faq.faqpoint.FaqPointAct;

import java.util.List;

/**
 * 从课程选择对应的章节
 * @ClassName: FaqCategoryActivity
 */
public class FaqCategoryActivity extends BaseUIActivity {

	/**
	 * 章节列表
	 */
	private XListView listView;
	/**
	 * 信息集合
	 */
	private Course course;
	/**
	 * 章节对应的id
	 */
	private String courseId;
	/**
	 * courseName
	 */
	private String courseName;
	/**
	 * refreshing标识
	 */
	private boolean refreshing = false;
	/**
	 * offlineMode标识
	 */
	private boolean offlineMode = false;

	/**
	 * 设置界面布局
	 */
	@Override
	protected View createBodyView() {
		return inflater.inflate(R.layout.faq_my_course_layout, null);
	}

	/**
	 * 首次进入选择章节activity初始化参数
	 */
	@Override
	protected void init() {
		// 获取信息对象
		course = (Course) this.getIntent().getSerializableExtra("course");
		// 课程ID
		courseId = course.getId() + "";
		// 课程名称
		courseName = course.getName();
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void findViews() {
		// 初始化listView
		listView = (XListView) findViewById(R.id.faq_course_grid);

		// Only pull-to-refresh is offered; the chapter list is loaded in one request, so load-more
		// stays off.
		listView.setPullRefreshEnable(true);

		listView.setPullLoadEnable(false);
	}

	/**
	 * 监听器
	 */
	@Override
	protected void setListeners() {
		// listView item监听器
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Category category = (Category) listView
						.getItemAtPosition(position);
				// Chapters whose name contains "知识点" open FaqPointAct with both the course and the
				// chapter; all others go through openChapter.
				if (category.getName().contains("知识点")) {
					Intent intent = new Intent(FaqCategoryActivity.this,
							FaqPointAct.class);
					intent.putExtra("course", course);
					intent.putExtra("category", category);
					startActivityForResult(intent, 1);
				} else {
					// 根据对应的章节打开不同的activity
					openChapter(category);
				}
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Marks the load as a refresh so loadCategories skips the loading view and ends
				// the pull indicator instead. Offline, the indicator is stopped and the flag cleared.
				refreshing = true;
				if (NetworkUtil.isNetworkAvailable(context)) {
					FaqCategoryActivity.this.loadCategories();
				} else {
					ToastUtil.showToast(context, "请检查网络");
					listView.stopRefresh();
					refreshing = false;
				}
			}

			@Override
			public void onLoadMore() {

			}

		}, new String[] { "200000" + courseId });
		this.setLoadErrClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry clears refreshing so loadCategories shows the full loading view again.
				setLoadErrVisible(false);
				refreshing = false;
				loadData();
			}
		});
	}

	/**
	 * 完成数据的初始化
	 */
	@Override
	protected void loadData() {
		titleBar.hideRightText();
		titleBar.setTitle(courseName);
		// 加载章节布局
		loadCategories();
	}

	/**
	 * 终止界面操作 结束当前activity 同时启用退出动画操作
	 */
	@Override
	protected void onLeftClick() {
		finish();
		this.overridePendingTransition(R.anim.activity_right_in,
				R.anim.activity_left_out);
	}

	/**
	 * 加载对应的章节信息
	 */
	private void loadCategories() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			// 如果不是刷新，就显示进度条，刷新会自带刷新的进度条
			if (!refreshing) {
				// During a refresh the pull indicator already shows progress, so the full loading
				// view would duplicate it.
				showLoading();
			}
			String url = new FaqParamsBuilder().buildCategoryUrl(courseId);
			DebugLog.d(tag, "categoryURL : " + url);
			CategoryListRequest request = new CategoryListRequest(url,
					new Response.Listener<List<Category>>() {
						@Override
						public void onResponse(List<Category> categories) {
							if (categories == null) {
								onLoadFailed();
							} else {
								// An empty list is treated as a course without FAQ support: a
								// toast is shown and no adapter is set, so any earlier rows stay.
								if (categories.size() == 0) {
									ToastUtil.showToast(context, "该课程不提供答疑");
									if (refreshing) {
										listView.stopRefresh();
										refreshing = false;
									}
									hideLoading();
								} else {
									// Only the indicator that was started is ended: the pull
									// header for a refresh, the loading view otherwise.
									if (refreshing) {
										listView.stopRefresh();
										refreshing = false;
									} else {
										hideLoading();
									}
									showCategories(categories);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							onLoadFailed();
						}
					}, context);
			// Queued under tag so cancelPendingRequests(tag) can drop it.
			BaseApplication.getInstance().addToRequestQueue(request, tag);
		} else {
			// Offline, with offlineMode set, only a running refresh is ended and no error view
			// appears.
			if (offlineMode) {
				if (refreshing) {
					listView.stopRefresh();
					refreshing = false;
				}
			} else {
				hideLoading();
				setLoadErrVisible(true);
			}
		}
	}

	/**
	 * 错误处理加载失败的操作
	 */
	private void onLoadFailed() {
		// A failed refresh keeps the current rows and shows a server-down toast; a first load
		// shows the retry view unless offlineMode is set.
		if (refreshing) {
			listView.stopRefresh();
			ToastUtil.showToast(context, R.string.global_generic_server_down);
			refreshing = false;
		} else {
			if (offlineMode) {
				hideLoading();
			} else {
				hideLoading();
				listView.stopRefresh();
				setLoadErrVisible(true);

			}
		}
	}

	/**
	 * 显示章节
	 * @param categories 章节集合
	 */
	private void showCategories(List<Category> categories) {
		// A new adapter is built for every successful load, so a refresh replaces all rows.
		CategoryAdapter adapter = new CategoryAdapter(context, categories);
		listView.setAdapter(adapter);
	}

	/**
	 * 打开答疑列表
	 * @param category 章节
	 */
	private void openChapter(Category category) {
		Intent intent = new Intent(context, SelectChapterActivity.class);
		intent.putExtra("category", category);
		intent.putExtra("CourseName", courseName);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.activity_left_in,
				R.anim.activity_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from either child screen is returned to this screen's caller and this screen
		// closes, unwinding the picker chain.
		if (resultCode == Activity.RESULT_OK) {
			setResult(resultCode);
			finish();
		}

	}

	@Override
	protected void onInitDone() {
		// Drops any requests queued under this screen's tag.
		BaseApplication.getInstance().cancelPendingRequests(tag);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back mirrors onLeftClick, including its exit animation, and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_left_out);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
