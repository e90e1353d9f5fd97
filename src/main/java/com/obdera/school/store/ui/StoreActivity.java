/*
 * Lists the user's collected-question courses in a pull-to-refresh list, loading from the network
 * when connected and from the local StoreDao copy otherwise. onResume, a pull and a retry all call
 * refreshData. A successful StoreListRequest stores the list through resultCallback and posts 935;
 * every failure posts 936. The Handler shows the list on 935 and falls back to loadLocalData on
 * 936 or when the list is empty. loadLocalData chooses between a "nothing collected" message and a
 * "check network" retry state. Tapping a row opens GBDoQuestionActivity for that course.
 */
package com.obdera.school.store.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.course.data.LoadErrLayout;
import com.obdera.school.faq.ui.BaseUIActivity;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.question.GBDoQuestionActivity;
import com.obdera.school.store.adapter.StoreAdapter;
import com.obdera.school.store.api.StoreUrlBuilder;
import com.obdera.school.store.database.StoreDao;
import com.obdera.school.store.entity.StoreItem;
import com.obdera.school.store.net.StoreCallback;
import com.obdera.school.store.net.StoreListRequest;

import java.util.List;

public class StoreActivity extends BaseUIActivity {

	private XListView listView;

	private LoadErrLayout errLayout;		//错误页面
	private StoreAdapter adapter; 			//收藏题集适配器
	private List<StoreItem> questions;		//题目集合
	private StoreUrlBuilder urlBuilder;		// 加密的url
	private RequestQueue requestQueue;

	/**
	 * Set to true by a pull and to false by a retry, and not reset by onResume. Its last value
	 * therefore also decides whether a resume load shows the loading overlay.
	 */
	private boolean refreshing;   			//是否正在刷新
	private RelativeLayout lineLayout;

	@SuppressWarnings("unused")
	private boolean hasLocalData;

	@Override
	protected View createBodyView() {
		return View.inflate(this, R.layout.store_listview_activity, null);
	}

	@Override
	protected void initData() {
		titleBar.setTitle("收藏题集");
		this.urlBuilder = new StoreUrlBuilder(this);
	}

	@Override
	protected void findViews() {
		errLayout = (LoadErrLayout) findViewById(R.id.err_layout);
		errLayout.setLoadImage(R.drawable.phone_exam_noquestion);
		lineLayout = (RelativeLayout) findViewById(R.id.line);
		lineLayout.setVisibility(View.GONE);
		listView = (XListView) findViewById(R.id.xl_homework_chapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
	}

	@Override
	protected void setListeners() {
		titleBar.getLeftText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshing = true;
				refreshData();
			}

			@Override
			public void onLoadMore() {
			}
		}, 121207);
		//为listView的每一项设置监听。
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 of the XListView is its header, so the data index is the tapped position
				// minus one.
				StoreItem item = questions.get(position - 1); // 去头
				// 点击Item项 显示收藏题集
				Intent intent = new Intent(StoreActivity.this, GBDoQuestionActivity.class);
				intent.putExtra("courseID", item.getCourseID());
				intent.putExtra("siteCwName", item.getSiteCwName());
				intent.putExtra("siteCourseID", item.getSiteCourseID());
				intent.putExtra("cmd", 4);
				startActivity(intent);
			}
		});

		errLayout.setRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry is not a pull, so loadFromNetwork will show the loading overlay instead
				// of expecting a refresh animation.
				refreshing = false;
				refreshData();
			}
		});
	}

	@Override
	protected void handleMessage() {

	}

	/**
	 * 更新数据
	 */
	private void refreshData() {
		// Connectivity is checked here and checked again inside loadFromNetwork.
		if (NetworkUtil.isNetworkAvailable(context)) {
			loadFromNetwork();
		} else {
			loadLocalData();
		}
	}

	/**
	 * 加载数据
	 */
	private void showQuestions() { // 加载adapter
		// The adapter is created on the first data and later only given new data, so the list
		// keeps its adapter.
		if (adapter == null) {
			adapter = new StoreAdapter(questions, StoreActivity.this);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(questions);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 935:
				hideLoading();
				if (refreshing) {
					// 更新完后调用该方法结束刷新
					listView.stopRefresh();
				}
				// An empty server list falls through to local data, so any cached rows are still
				// shown.
				if (questions != null && questions.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					showQuestions();
				} else {
					loadLocalData();
				}
				break;
			// Any failure, network or server, ends in the local data path.
			case 936:
				hideLoading();
				loadLocalData();
				break;
			default:
				break;
			}
		}
	};

	private StoreCallback<List<StoreItem>> resultCallback = new StoreCallback<List<StoreItem>>() {
		@Override
		public void onSuccess(List<StoreItem> courses) {
			// The list is stored before posting 935, because the handler reads questions instead
			// of the message.
			questions = courses;
			handler.sendEmptyMessage(935);
		}

		@Override
		public void onError() {
			handler.sendEmptyMessage(936);

		}

	};

	/**
	 * 如果没网显示离线数据
	 */
	private void loadLocalData() {
		// Replaces whatever the network returned with the rows stored for the current user. The
		// result may be null.
		questions = StoreDao.queryStoreItems(PageExtra.getUid());
		if (questions != null && questions.size() > 0) {
			//加载离线数据
			showQuestions();
			hasLocalData = true;
			errLayout.setErrorVisible(false);
		} else {
			// With a network but no rows, the user simply has nothing collected, so the retry
			// button is hidden. The offline branch shows the retry button.
			if (NetworkUtil.isNetworkAvailable(context)) {
				errLayout.setErrorVisible(true);
				errLayout.setRetryVisible(false);
				errLayout.setErrText("还没有收藏题哦，赶紧去做题吧！");
				// 没有离线数据的话，隐藏listview
				listView.setVisibility(View.GONE);
			} else {
				errLayout.setErrorVisible(true);
				errLayout.setRetryVisible(true);
				errLayout.setErrText("请检查网络后重试");
			}
		}
		// Runs on every path, so a pull animation always ends even when only local data is shown.
		listView.stopRefresh();
	}

	@SuppressLint("HandlerLeak")
	private void loadFromNetwork() {
		// Clears any earlier error state before a new attempt.
		errLayout.setErrorVisible(false);
		if (NetworkUtil.isNetworkAvailable(context)) { // 联网
			if (!refreshing) {
				showLoading();
			}
			String url = urlBuilder.buildCourseListUrl(); // 加密的url
			StoreListRequest storeListRequest = new StoreListRequest(url, resultCallback, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					handler.sendEmptyMessage(936);
				}
			});
			// The activity keeps its own queue, created lazily once, instead of the application
			// queue. onDestroy stops it.
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(context);
			}
			requestQueue.add(storeListRequest);
		} else {
			if (refreshing) {
				listView.stopRefresh();
			}
			// When offline, the 936 path is reused so local data is shown.
			handler.sendEmptyMessage(936);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshData(); // 加载数据
	}

	@Override
	protected void onDestroy() {
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}
}
