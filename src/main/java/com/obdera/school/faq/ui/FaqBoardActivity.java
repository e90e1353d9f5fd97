/*
 * Shows a pull-to-refresh, pageable list of FAQ questions and keeps it current. Loads come from
 * onResume through reload, from error retry, from the list's pull and load-more gestures, and from
 * QuestionObserver when question inserts are signalled. Online, loadQuestions asks FaqDataLoader
 * for a list that arrives in questionListener; offline, or when that path falls back,
 * queryQuestions asks the loader to search and post a Message to messageHandler. The flags
 * resetList, pullRefreshing, loadingMore, requestIdle, needsReload and dataLoaded are shared
 * state. Each trigger sets them before it calls the loader, and the callbacks read them to pick
 * which indicator to stop and whether to replace or append rows in questions, the list the adapter
 * shows.
 */
package com.obdera.school.faq.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.faq.adapter.FaqQuestionAdapter;
import com.obdera.school.faq.callback.QuestionCallback;
import com.obdera.school.faq.conants.QuestionContentProvider;
import com.obdera.school.faq.entity.FaqQuestion;
import com.obdera.school.faq.widget.FaqDataLoader;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.i.b.b_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 答疑班和课程答疑
 * 
 * @ClassName: FaqBoardActivity
 * @Description: 答疑列表界面activity
 */
public class FaqBoardActivity extends BaseUIActivity {
	/**
	 * 答疑列表
	 */
	private XListView listView;
	/**
	 * 初始是否进行请求
	 */
	private boolean requestIdle = true;
	/**
	 * 选择问题的位置
	 */
	private int selectedPosition;
	/**
	 * 读问题的加载器
	 */
	private FaqDataLoader questionLoader;
	/**
	 * uid
	 */
	private String uid;
	/**
	 * 答疑班和课程的答疑列表数据
	 */
	private List<FaqQuestion> fetchedQuestions;
	/**
	 * 根据条件获取的数据集合
	 */
	private List<FaqQuestion> questions = new ArrayList<FaqQuestion>();
	/**
	 * 滑动listview的加载
	 */
	private int offset = 0;
	/**
	 * PageSize
	 */
	private int pageSize = 30;
	/**
	 * 重置list
	 */
	private boolean resetList;
	/**
	 * 滑动刷新标识
	 */
	private boolean pullRefreshing;
	/**
	 * 加载更多标识
	 */
	private boolean loadingMore;
	/**
	 * 是否从新加载标识
	 */
	private boolean needsReload;
	/**
	 * 是否已经加载标识
	 */
	private boolean dataLoaded;
	/**
	 * 适配器对象
	 */
	private FaqQuestionAdapter adapter;
	/**
	 * 数据观察者
	 */
	private QuestionObserver questionObserver;
	/**
	 * 空白view
	 */
	private TextView emptyView;

	/**
	 * 首次进入答疑主界面完成数据的初始化
	 */
	@Override
	protected void init() {
		// Zero makes showList scroll to the top until a row has been tapped.
		this.selectedPosition = 0;
		this.uid = PageExtra.getUid();
		// The Handler has no looper argument, so it uses the looper of the thread running init,
		// and onChange is delivered on that thread.
		this.questionObserver = new QuestionObserver(new Handler());
		this.questionLoader = new FaqDataLoader(this.context);
		// The observer must exist before it is registered; onDestroy unregisters it.
		this.registerQuestionObserver();
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void findViews() {
		this.listView = (XListView) this.findViewById(R.id.lv_board_list);

		// Pull-load must be enabled for onLoadMore to fire and page forward.
		this.listView.setPullLoadEnable(true);

		this.emptyView = (TextView) this.findViewById(R.id.tv_no_faq);

		this.titleBar.setTitle("答疑板");
		this.titleBar.setRightText("提问");
	}

	/**
	 * 提问事件
	 */
	@Override
	protected void onRightClick() {
		// Only a logged-in user may open the course picker to ask a question; anyone else gets a
		// toast instead.
		if (PageExtra.isLogin()) {
			Intent courseIntent = new Intent(this, FaqCourseActivity.class);
			this.startActivity(courseIntent);
		} else {
			ToastUtil.showToast(this.getApplicationContext(), "请先登录");
		}
	}

	/**
	 * 结束当前activity
	 */
	@Override
	protected void onLeftClick() {
		this.finish();
	}

	/**
	 * 监听器
	 */
	@Override
	protected void setListeners() {
		// Retry resets paging to the first 30 rows, as reload does, and leaves both gesture flags
		// false so the full loading view can show.
		this.setLoadErrClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLoadErrVisible(false);
				resetList = true;
				pullRefreshing = false;
				loadingMore = false;
				offset = 0;
				pageSize = 30;
				if (NetworkUtil.isNetworkAvailable(context)) {
					FaqBoardActivity.this.loadQuestions("");

				} else {
					FaqBoardActivity.this.queryQuestions();
				}
			}
		});

		// 点击listview的元素
		this.listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Taps are ignored until some question data has been received, because the
						// row lookup below indexes fetchedQuestions.
						if (FaqBoardActivity.this.fetchedQuestions != null
								&& FaqBoardActivity.this.fetchedQuestions
										.size() > 0) {
							b_2.a(FaqBoardActivity.this, "710");
							Intent questionIntent = new Intent(
									FaqBoardActivity.this,
									FaqDetailsActivity.class);
							// The row position is one greater than the index in fetchedQuestions,
							// so tapping row 1 opens element 0.
							questionIntent.putExtra("question",
									(Serializable) FaqBoardActivity.this.fetchedQuestions
											.get(position - 1));
							FaqBoardActivity.this
									.startActivity(questionIntent);
							// Remembered so the next showList call scrolls back to this row.
							FaqBoardActivity.this.selectedPosition = position;
						}
					}
				});

		// 下拉和加载更多的监听事件
		this.listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A pull always restarts at offset 0 and asks the loader to reset the list instead
				// of appending to it.
				resetList = true;
				pullRefreshing = true;
				loadingMore = false;
				requestIdle = false;
				offset = 0;
				pageSize = 30;
				if (NetworkUtil.isNetworkAvailable(context)) {
					FaqBoardActivity.this.loadQuestions("");

				} else {
					FaqBoardActivity.this.queryQuestions();
				}
			}

			@Override
			public void onLoadMore() {

				resetList = false;
				loadingMore = true;
				pullRefreshing = false;
				requestIdle = false;
				// Each load-more advances one page, so offset goes 0, 30, 60 while pageSize stays
				// 30.
				offset += pageSize;
				FaqBoardActivity.this.loadQuestions("");
			}
		}, 12121);
	}

	@Override
	protected View createBodyView() {
		return View.inflate(this.getApplicationContext(),
				R.layout.faq_board_activity, null);
	}

	/**
	 * Resets paging and gesture flags, then loads online or queries through the loader when there
	 * is no network; onResume calls it so the list is rebuilt each time the screen returns.
	 */
	private void reload() {
		this.resetList = true;
		this.pullRefreshing = false;
		this.loadingMore = false;
		this.offset = 0;
		this.pageSize = 30;
		if (NetworkUtil.isNetworkAvailable(this.context))
			this.loadQuestions("");
		else
			this.queryQuestions();
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void onInitDone() {
	}

	/**
	 * 问题观察者，更改数据
	 * 
	 * @ClassName: QuestionObserver
	 */
	private class QuestionObserver extends ContentObserver {

		public QuestionObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// The same state as a pull refresh is set, so the result replaces the list instead of
			// appending.
			FaqBoardActivity.this.resetList = true;
			FaqBoardActivity.this.pullRefreshing = true;
			FaqBoardActivity.this.loadingMore = false;
			FaqBoardActivity.this.offset = 0;
			FaqBoardActivity.this.pageSize = 30;
			// The reload runs 100 ms after the change notification, on the thread whose looper
			// this new Handler binds to.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (NetworkUtil
							.isNetworkAvailable(FaqBoardActivity.this.context)) {
						FaqBoardActivity.this.loadQuestions("");
					} else
						FaqBoardActivity.this.queryQuestions();
				}
			}, 100);
			super.onChange(selfChange);
		}
	}

	/**
	 * 注册数据观察者
	 */
	private void registerQuestionObserver() {
		// Passing true for notifyForDescendants also delivers changes to URIs below
		// question/insert.
		this.getContentResolver().registerContentObserver(
				QuestionContentProvider.buildUri("question/insert"), true,
				this.questionObserver);
	}

	/**
	 * 显示进度条
	 */
	private void showProgressIfIdle() {
		// The full loading view shows only for loads not started by a gesture, and only once until
		// requestIdle is set again by a failed query.
		if (!this.pullRefreshing && !this.loadingMore) {
			if (this.requestIdle) {
				this.showLoading();
				this.requestIdle = false;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.reload();
	}

	/**
	 * @function 加载问题集合
	 * @param type
	 *            问题类型
	 */
	private void loadQuestions(String type) {
		// Connectivity is checked again because reload's check may be stale by the time a gesture
		// or observer calls this.
		if (NetworkUtil.isNetworkAvailable(this.context)) {
			this.showProgressIfIdle();
			// The loader receives the shared questions list and resetList; its answer comes
			// through questionListener, set just after this call.
			this.questionLoader.loadQuestionList(this.questions,
					this.resetList, 30, "", uid, type);
			this.questionLoader.setQuestionCallback(this.questionListener);
		} else {
			FaqBoardActivity.this.onLoadError();
		}
	}

	/**
	 * 按当前分页查询问题，结果通过消息处理器返回
	 */
	private void queryQuestions() {
		// The result comes back as a Message to messageHandler built from the current offset and
		// pageSize.
		this.questionLoader.searchQuestions(this.messageHandler, this.offset,
				this.pageSize, this.uid);
	}

	/**
	 * Stops whichever gesture indicator is running, clears its flag and shows the retry view that
	 * setListeners wires to a fresh first-page load.
	 */
	private void onLoadError() {
		this.hideLoading();
		if (pullRefreshing) {
			listView.stopRefresh();
			pullRefreshing = false;
		}
		if (loadingMore) {
			listView.stopLoadMore();
			loadingMore = false;
		}
		if (needsReload && !dataLoaded) {
			this.hideLoadingView();
		}
		setLoadErrVisible(true);

	}

	/**
	 * Handles a loader answer: an empty answer ends all indicators and shows the no-data view if
	 * nothing is listed yet. For a non-empty answer, a gesture or needsReload makes it run
	 * queryQuestions and return early; otherwise the rows replace questions.
	 */
	private void onQuestionsLoaded(List<FaqQuestion> newQuestions, String type) {
		if (newQuestions.size() == 0) {
			listView.stopRefresh();
			pullRefreshing = false;
			listView.stopLoadMore();
			loadingMore = false;
			if (needsReload) {
				this.hideLoading();
				if (!dataLoaded)
					this.showList(questions);
			}
			if (questions == null || questions.size() == 0) {
				showNoDataView();
				listView.setVisibility(View.GONE);
			}
		} else {
			// For load-more and refresh the rows shown come from queryQuestions via
			// messageHandler, not from newQuestions.
			if (loadingMore) {
				listView.stopLoadMore();
				this.queryQuestions();
				return;
			} else if (pullRefreshing || needsReload) {
				if (needsReload)
					needsReload = false;
				this.queryQuestions();
				return;
			} else {
				// Clearing and refilling the same list object lets the adapter, built on
				// questions, see the new rows.
				questions.clear();
				fetchedQuestions = newQuestions;
				questions.addAll(newQuestions);
				this.showList(questions);
			}
		}
		this.hideLoading();
	}

	/**
	 * Clears everything in bodyLayout, so the list stays out of the body until showList adds it
	 * again.
	 */
	private void showNoDataView() {
		// 加载异常布局
		this.bodyLayout.removeAllViews();
		// 创建异常布局元素
		TextView loadError = new TextView(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// 设置居中
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadError.setText("暂无答疑数据,您可以到看课或做题页面提问!");
		loadError.setTextSize(15);
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.common_load);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		loadError.setCompoundDrawables(null, drawable, null, null);

		loadError.setLayoutParams(layoutParams);

		this.bodyLayout.addView(loadError);

	}

	/**
	 * A null list or an error both fall back to queryQuestions, so the page is still filled
	 * through messageHandler.
	 */
	private QuestionCallback questionListener = new QuestionCallback() {
		@Override
		public void onResult(List<FaqQuestion> newQuestions, String result) {
			if (newQuestions != null) {
				FaqBoardActivity.this.hideLoading();
				FaqBoardActivity.this
						.onQuestionsLoaded(newQuestions, result);
			} else {
				FaqBoardActivity.this.queryQuestions();
			}
		}

		@Override
		public void onError() {
			FaqBoardActivity.this.queryQuestions();
		}
	};

	/**
	 * Load-more appends the query result to the list; otherwise the whole list is replaced.
	 */
	private void onListRefreshed(List<FaqQuestion> newQuestions) {
		if (loadingMore) {
			listView.stopLoadMore();
			loadingMore = false;
			questions.addAll(newQuestions);
			// Keeping fetchedQuestions as the full appended list keeps tap positions aligned with
			// the rows shown.
			fetchedQuestions = questions;
			this.showList(questions);
		} else {
			listView.stopRefresh();
			questions.clear();
			questions.addAll(newQuestions);
			this.showList(questions);
			if (needsReload)
				loadQuestions("");
			else
				this.hideLoading();
		}
	}

	/**
	 * 显示问题列表
	 * @param questionList 问题集合
	 */
	private void showList(List<FaqQuestion> questionList) {
		// When showNoDataView has emptied bodyLayout the list's root is no longer under it, so the
		// list is added back before it is shown.
		View bodyView = this.listView.getRootView();
		if (bodyView != this.bodyLayout.getRootView()) {
			this.bodyLayout.removeAllViews();
			this.bodyLayout.addView(bodyView);
		}
		this.listView.setVisibility(View.VISIBLE);
		// The adapter is built once on the list passed first; later calls reuse it and only
		// invalidate it.
		if (this.adapter == null) {
			this.adapter = new FaqQuestionAdapter(this, questionList);
		}
		this.listView.setAdapter(this.adapter);
		this.listView.setSelection(this.selectedPosition);
		this.adapter.notifyDataSetInvalidated();
	}

	/**
	 * 消息处理器
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 10 carries the queried list in msg.obj; code 20 carries no data.
			switch (msg.what) {
			case 10:
				FaqBoardActivity.this.fetchedQuestions = (List<FaqQuestion>) msg.obj;
				FaqBoardActivity.this.dataLoaded = true;
				FaqBoardActivity.this.requestIdle = false;
				FaqBoardActivity.this.listView.setPullLoadEnable(true);
				FaqBoardActivity.this
						.onListRefreshed(FaqBoardActivity.this.fetchedQuestions);
				break;
			case 20:
				FaqBoardActivity.this.dataLoaded = false;
				FaqBoardActivity.this.requestIdle = true;
				// With nothing listed yet the retry view shows; otherwise the existing rows stay
				// and only the gesture indicators stop.
				if (ListUtil.isEmpty(FaqBoardActivity.this.fetchedQuestions)) {
					FaqBoardActivity.this.onLoadError();
				} else {
					if (FaqBoardActivity.this.pullRefreshing) {
						FaqBoardActivity.this.listView.stopRefresh();
						FaqBoardActivity.this.pullRefreshing = false;
					}
					if (FaqBoardActivity.this.loadingMore) {
						FaqBoardActivity.this.listView.stopLoadMore();
						FaqBoardActivity.this.loadingMore = false;
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.getContentResolver().unregisterContentObserver(
				this.questionObserver);
		// The adapter's player is stopped and released only while it is playing.
		if (this.adapter != null && this.adapter.getPlayer() != null
				&& this.adapter.getPlayer().isPlaying()) {
			this.adapter.getPlayer().stop();
			this.adapter.getPlayer().release();
		}
	}

	@Override
	protected void onPause() {
		// Playback is stopped when the screen leaves the foreground, before the superclass pause
		// runs.
		if (this.adapter != null && this.adapter.getPlayer() != null
				&& this.adapter.getPlayer().isPlaying()) {
			this.adapter.getPlayer().stop();
			this.adapter.getPlayer().release();
		}
		super.onPause();
	}
}
