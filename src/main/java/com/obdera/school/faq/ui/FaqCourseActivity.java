/*
 * Lists the courses of the logged-in user so one can be chosen to ask a question about. loadData
 * creates the FaqParamsBuilder and calls loadCourses, which posts a Volley request for the current
 * uid and class id. The response goes to showCourses, or, when the list is null or the request
 * fails, to onLoadFailed. The refreshing flag decides whether the pull indicator or the full
 * loading view is ended. A chosen course opens FaqCategoryActivity for a result, and RESULT_OK
 * closes this screen too.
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
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.school.R;
import com.obdera.school.faq.adapter.CourseAdapter;
import com.obdera.school.faq.entity.Course;
import com.obdera.school.faq.util.FaqParamsBuilder;
import com.obdera.school.faq.request.CourseListRequest;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.util.AppLog;

import java.util.List;

/**
 * 课程列表
 * @ClassName: FaqCourseActivity
 * @Description: 课程列表Activity
 */
public class FaqCourseActivity extends BaseUIActivity {
	/**
	 * 课程列表
	 */
	private XListView listView;

	/**
	 * 是否刷新
	 */
	private boolean refreshing = false;

	/**
	 * 离线模式标识
	 */
	private boolean offlineMode = false;

	/**
	 * 构建请求地址的工具类
	 */
	private FaqParamsBuilder urlBuilder;

	/**
	 * 加载窗口布局
	 */
	@Override
	protected View createBodyView() {
		return this.inflater.inflate(R.layout.faq_my_course_layout, null);
	}

	/**
	 * 输出进入页面的日志
	 */
	@Override
	protected void init() {
		AppLog.logDebug(">] 提问");
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void findViews() {
		listView = (XListView) findViewById(R.id.faq_course_grid);
		// Refresh by pull is offered, but load-more is off because the whole course list comes in
		// one request.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
	}

	/**
	 * 监听器
	 */
	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The course object goes to the chapter screen along with a "from" extra naming
				// this screen.
				Course course = (Course) listView.getItemAtPosition(position);
				Intent intent = new Intent(context, FaqCategoryActivity.class);
				intent.putExtra("course", course);
				intent.putExtra("from", "FaqCourseActivity");
				// Request code 0 is not checked in onActivityResult; only the result code matters.
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_right_out);
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshing = true;
				// Offline, the pull indicator is stopped at once with a toast and no request is
				// made.
				if (NetworkUtil.isNetworkAvailable(context)) {
					loadCourses();
				} else {
					listView.stopRefresh();
					ToastUtil.showToast(getApplicationContext(), "请检查网络");
				}
			}

			@Override
			public void onLoadMore() {

			}
		}, new String[] { "200000" + PageExtra.getUid() });
		this.setLoadErrClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry clears refreshing so loadCourses shows the full loading view.
				setLoadErrVisible(false);
				refreshing = false;
				loadData();
			}
		});
	}

	/**
	 * 初始化完成 相关数据的初始化完成
	 */
	@Override
	protected void loadData() {
		// loadCourses uses urlBuilder, so this must run before any load, including one started by
		// a pull refresh.
		urlBuilder = new FaqParamsBuilder();
		titleBar.setTitle("提问");
		titleBar.hideRightText();
		// 加载课程数据
		this.loadCourses();
	}

	/**
	 * 结束时调用
	 */
	@Override
	protected void onLeftClick() {
		this.finish();
		overridePendingTransition(R.anim.activity_right_in,
				R.anim.activity_left_out);
	}

	/**
	 * 加载课程列表的操作
	 */
	private void loadCourses() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			// 如果不是刷新，就显示进度条，刷新会自带刷新的进度条
			if (!refreshing) {
				showLoading();
			}
			// 获取请求地址
			String url = urlBuilder.buildCourseUrl(PageExtra.getUid(),
					PageExtra.getClassId());
			CourseListRequest request = new CourseListRequest(url,
					new Response.Listener<List<Course>>() {
						@Override
						public void onResponse(List<Course> courses) {
							if (courses == null) {
								FaqCourseActivity.this.onLoadFailed();
							} else {
								// An empty list only shows a toast and ends the active indicator;
								// no adapter is set, so earlier rows stay.
								if (courses.size() == 0) {
									ToastUtil.showInfoToast(context, "暂无数据");
									if (refreshing) {
										listView.stopRefresh();
										refreshing = false;
									}
									hideLoading();
								} else {
									if (refreshing) {
										listView.stopRefresh();
										refreshing = false;
									} else {
										hideLoading();
									}
									FaqCourseActivity.this.showCourses(courses);
								}

							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							FaqCourseActivity.this.onLoadFailed();
						}
					}, context);
			// Queued under tag so onInitDone's cancelPendingRequests(tag) can drop it.
			BaseApplication.getInstance().addToRequestQueue(request, tag);
		} else {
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
	 * 加载失败处理
	 */
	private void onLoadFailed() {
		// A failed refresh keeps the rows and shows a server-down toast; a first load shows the
		// retry view unless offlineMode is set.
		if (refreshing) {
			listView.stopRefresh();
			ToastUtil.showToast(context, R.string.global_generic_server_down);
			refreshing = false;
		} else {
			if (offlineMode) {
				hideLoading();
			} else {
				listView.stopRefresh();
				hideLoading();
				setLoadErrVisible(true);
			}
		}
	}

	/**
	 * 显示课程列表
	 * @param courses 课程集合
	 */
	private void showCourses(List<Course> courses) {
		// A null list leaves the current adapter in place; otherwise a new adapter replaces all
		// rows.
		if (courses != null) {
			CourseAdapter adapter = new CourseAdapter(context, courses);
			this.listView.setAdapter(adapter);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// FaqCategoryActivity returns RESULT_OK after a question flow completes, and then this
		// picker closes as well.
		if (resultCode == Activity.RESULT_OK) {
			this.finish();
		}
	}

	@Override
	protected void onInitDone() {
		BaseApplication.getInstance().cancelPendingRequests(tag);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same reverse animation as onLeftClick and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_left_out);

			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
