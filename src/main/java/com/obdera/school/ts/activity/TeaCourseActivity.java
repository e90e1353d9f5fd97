/*
 * Builds a teacher's course page with a two-tab pager (bonus fragment, class fragment) above a
 * short list of pending items, plus a button that opens the full list. initData reads the ids from
 * the intent, builds the tabs and the list, then issues two requests back to back. onResult writes
 * bonus and class figures straight into the two fragments' views. onResult2 fills the pending
 * list, and on code 101 it refreshes the token and repeats the same loadItems call. onResume
 * clears two stored selection keys and rebinds the course tabs.
 */
package com.obdera.school.ts.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.PendItem;
import com.obdera.school.phone.request2.TokenManager;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.BaseUIActivity;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.school.teacher.activity.TeaCoursePeakDetailActivity;
import com.obdera.school.teacher.activity.TeaCourseProcessActivity;
import com.obdera.school.ts.adapter.PendItemAdapter;
import com.obdera.school.ts.fragment.TeaCourseBanJiFragment;
import com.obdera.school.ts.fragment.TeaCourseFengZhiFragment;
import com.obdera.school.ts.lesson.CourseTabBinder;
import com.obdera.school.ts.lesson.SelectionKeys;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师课程详情
 */
public class TeaCourseActivity extends BaseUIActivity implements
		OnClickListener, HomeRequest.ItemsCallback, CwareDetailRequest.CwareDetailCallback {

	/** 课件ID */
	String cwareId;
	/**
	 * Read from, and passed on under, the empty extra key, so it is null unless the caller stored
	 * a value under that same key.
	 */
	String secondaryId;
	/** list */
	ListView courseListView;
	/** adapter */
	PendItemAdapter adapter;
	/** 内容view */
	View rootView;
	/** 课程ID */
	String courseId;
	/**
	 * Kept as a field so the token-refresh callback in onResult2 can repeat the same loadItems
	 * call.
	 */
	HomeRequest bonusRequester;
	CwareDetailRequest classRequester;
	/** 请求参数 */
	int endIndex = 3;
	int startIndex = 1;
	/** 页面标识组件 **/
	private IndicatorViewPager indicatorHelper;
	/** 标签指示器 **/
	private Indicator tabIndicator;
	List<Fragment> fragments;
	/** 课程名 */
	String courseName;
	/** 老师名 */
	String teacherName;
	/**
	 * onResult writes directly into these fragments' view fields; if a view is not there yet, the
	 * exception ends onResult through its catch.
	 */
	TeaCourseFengZhiFragment bonusFragment;
	TeaCourseBanJiFragment classFragment;
	private TextView moreBtn;
	private LinearLayout emptyView;

	@Override
	protected View createBodyView() {
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_tea_course, null);
		return rootView;
	}

	@Override
	protected void initData() {
		super.initData();
		// Any exception in this setup is printed and the remaining steps are skipped, so later
		// fields such as moreBtn or the requesters may stay null.
		try {
			courseId = getIntent().getStringExtra("courseID");
			cwareId = getIntent().getStringExtra("cwareID");
			secondaryId = getIntent().getStringExtra("");
			courseName = getIntent().getStringExtra("cwName");
			teacherName = getIntent().getStringExtra("teacherName");
			titleBar.setTitle(courseName);
			// initTabs runs before either request is sent, so bonusFragment and classFragment are
			// already assigned when a response arrives.
			initTabs();
			courseListView = (ListView) rootView.findViewById(R.id.lv_list);
			emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
			courseListView.setDividerHeight(0);
			adapter = new PendItemAdapter(this);
			// With the adapter still empty, emptyView is what shows until onResult2 supplies
			// items.
			courseListView.setEmptyView(emptyView);
			courseListView.setAdapter(adapter);
			ResourceOpener.setListViewHeight(courseListView);
			adapter.notifyDataSetChanged();
			moreBtn = (TextView) rootView.findViewById(R.id.tv_gd);
			moreBtn.setOnClickListener(this);
			// Both requests go out here without waiting for each other, and each response is
			// handled in its own callback.
			bonusRequester = new HomeRequest();
			bonusRequester.loadItems(courseId, cwareId, secondaryId, startIndex,
					endIndex, null, this);
			classRequester = new CwareDetailRequest();
			classRequester.loadCwareDetail(courseId, secondaryId, cwareId, this);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_gd:
			// Opens the full pending list with the same course, courseware and empty-key ids;
			// isShow is false.
			Intent intent = new Intent(context, DaiBanListActivity.class);
			intent.putExtra("courseID", courseId);
			intent.putExtra("cwareID", cwareId);
			intent.putExtra("", secondaryId);
			intent.putExtra("isShow", false);
			this.startActivity(intent);
			break;
		}
	}

	/**
	 * Creates the two fragments in fixed order, bonus at index 0 and class at index 1, and
	 * CourseTabAdapter pages through this list by position.
	 */
	public void initTabs() {
		bonusFragment = TeaCourseFengZhiFragment.newInstance();
		classFragment = TeaCourseBanJiFragment.newInstance();
		// Sets the inflater that getViewForTab uses for each tab view.
		inflater = LayoutInflater.from(getApplicationContext());
		fragments = new ArrayList<Fragment>();
		fragments.add(bonusFragment);
		fragments.add(classFragment);
		SViewPager viewPager = (SViewPager) findViewById(R.id.tabmain_viewPager);
		tabIndicator = (Indicator) findViewById(R.id.tabmain_indicator);
		float unSelectSize = 14;
		// Selected tabs use 14 × 1.2 = 16.8 and unselected tabs 14; selected text takes the
		// title-bar colour and unselected text takes text_black_public.
		float selectSize = unSelectSize * 1.2f;
		tabIndicator.setOnTransitionListener(new OnTransitionTextListener()
				.setColor(ResourcesCompat.getColor(getResources(),
						R.color.c_title_bar_bg_color, getTheme()),
						ResourcesCompat.getColor(getResources(),
								R.color.text_black_public, getTheme()))
				.setSize(selectSize, unSelectSize));
		ColorBar scrollBar =new ColorBar(getApplicationContext(),
				ResourcesCompat.getColor(getResources(),
						R.color.c_title_bar_bg_color, getTheme()),5);
		scrollBar.setWidth(120);
		tabIndicator.setScrollBar(scrollBar);
		indicatorHelper = new IndicatorViewPager(tabIndicator, viewPager);
		CourseTabAdapter viewPagerAdapter = new CourseTabAdapter(
				getSupportFragmentManager());
		indicatorHelper.setAdapter(viewPagerAdapter);
		viewPager.setCanScroll(true);// 设置能否滑动
		// With only two pages, a limit of 2 keeps both fragments alive whichever tab is shown, so
		// onResult can write to either.
		viewPager.setOffscreenPageLimit(2);
	}

	public class CourseTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
		/**
		 * Must have as many entries as fragments, because getViewForTab indexes it by the same
		 * position.
		 */
		private String[] titles = { "", "" };

		public CourseTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			// Reuses convertView when one is given and otherwise inflates tab_main; the cast
			// requires that layout's root to be a TextView.
			TextView tab = (TextView) convertView;
			if (tab == null) {
				tab = (TextView) inflater.inflate(R.layout.tab_main, container,
						false);
			}
			tab.setText(titles[position]);
			tab.setBackgroundResource(R.drawable.common_btn_gray_selector);
			return tab;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			return fragments.get(position);
		}
	}

	/**
	 * Shows the error or the server's msg as a toast; only when code is "1" does it fill the
	 * views, and any exception is printed and ends the method.
	 */
	@Override
	public void onResult(String result, String error) {
		try {
			if (error != null) {
				ToastUtil.showToast(context, error);
			} else {
				final JSONObject json = JSON.parseObject(result);
				// Comparing from the literal means a missing code counts as a failure rather than
				// throwing.
				if (!"1".equals(json.getString("code"))) {
					ToastUtil.showToast(context, json.getString("msg"));
				} else {
					bonusFragment.resourceBonusView.setText(json.getString("resourceBonus"));
					bonusFragment.activityBonusView.setText(json.getString("activityBonus"));
					bonusFragment.attendClassBonusView.setText(json.getString("attendClassBonus"));
					bonusFragment.prepareBonusView
							.setText(json.getString("prepareBonus"));
					bonusFragment.taskBonusView
							.setText(json.getString("taskBonus"));

					bonusFragment.homeworkBonusView
							.setText(json.getString("homeworkBonus"));

					bonusFragment.paperBonusView
							.setText(json.getString("paperBonus"));

					bonusFragment.faqBonusView
							.setText(json.getString("faqBonus"));

					bonusFragment.noticeBonusView
							.setText(json.getString("noticeBonus"));
					// Shows the total in red on one line and the label in grey beneath it.
					bonusFragment.totalBonusView.setText(Html.fromHtml("<font color=\"#FF6763\">"
							+ json.getString("totalBonus")
							+ "</font><br/><font color=\"#666666\">"
							+ "蜂值"
							+"</font>"));
					bonusFragment.rankRateView
							.setText(Html
									.fromHtml("<font color=\"#666666\">"
											+ "全国"
											+ "</font><font color=\"#FF6763\">"
											+ json.getString("rankRate")
											+ "</font><font color=\"#666666\">"
											+ "的老师超过了您"
											+ "</font>"));
					// json is final so this listener sends the totalBonus from this same response
					// when it is clicked later.
					bonusFragment.moreView
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									//点击看更多，跳转到峰值
									Intent intent = new Intent(
											TeaCourseActivity.this,
											TeaCoursePeakDetailActivity.class);
									intent.putExtra("courseID", courseId);
									intent.putExtra("cwareID", cwareId);
									intent.putExtra("teacherName", teacherName);
									intent.putExtra("bonusPoints", json.getString("totalBonus"));
									startActivity(intent);
								}
							});
					classFragment.classCountView.setText(json.getString("classTotalNum")
							+ "个班级，共计"
							+ json.getString("totalNum") + "");
					classFragment.moreView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									TeaCourseActivity.this,
									TeaCourseProcessActivity.class);
							intent.putExtra("courseID", courseId);
							intent.putExtra("cwareID", cwareId);
							intent.putExtra("", secondaryId);
							startActivity(intent);
						}
					});
					// A flag of "1" fills the first row and adds a percent sign, and a flag of "2"
					// fills the second row with the raw rate. Other flags are ignored, and a later
					// entry with the same flag overwrites an earlier one. A missing classList
					// throws at size() and ends the method through the catch.
					JSONArray classArray = json.getJSONArray("classList");
					for (int i = 0; i < classArray.size(); i++) {
						JSONObject object = classArray.getJSONObject(i);
						if ("1".equals(object.getString("flag"))) {
							classFragment.firstCoinRateView
									.setText(object.getString("coinRate")
											+ "%");
							classFragment.firstClassNameView
									.setText(object.getString("className"));
						} else if ("2".equals(object.getString("flag"))) {
							classFragment.secondCoinRateView
									.setText(object.getString("coinRate"));
							classFragment.secondClassNameView
									.setText(object.getString("className"));
						}
					}
					// Only a list of exactly one entry hides the second row; with 2 entries it is
					// shown, and with 0 it is also shown.
					if (1 == classArray.size()) {
						classFragment.secondClassLayout.setVisibility(View.GONE);
					} else {
						classFragment.secondClassLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initEvents() {

	}

	/**
	 * Handles the pending-items reply. Errors, empty lists and unknown codes disable moreBtn. Code
	 * "1" with items fills the adapter, and code "101" refreshes the token and reloads. A
	 * malformed result throws from parseObject, since this method has no catch.
	 */
	@Override
	public void onResult2(String result, String error) {
		if (error != null) {
			moreBtn.setEnabled(false);
			ToastUtil.showToast(context, error);
			return;
		}
		if (result == null) {
			ToastUtil.showToast(context, "");
			return;
		}

		JSONObject json = JSON.parseObject(result);
		if ("1".equals(json.getString("code"))) {
			List<PendItem> items = JSON.parseObject(json.getString("pendItemsList"),
					new TypeReference<List<PendItem>>() {
					});
			// An empty or missing pendItemsList leaves the list unchanged and disables moreBtn.
			if (items != null && items.size() > 0) {
				adapter.setItemsAndRefresh(items, courseListView);
			} else {
				moreBtn.setEnabled(false);
			}
		} else if ("101".equals(json.getString("code"))) {
			// After a new token is obtained, the identical loadItems call is repeated with this
			// activity as the callback again, so its reply comes back here.
			TokenManager manager = new TokenManager();
			manager.setCallback(new TokenManager.TokenCallback() {

				@Override
				public void onSuccess() {
					bonusRequester.loadItems(courseId, cwareId, secondaryId,
							startIndex, endIndex, null, TeaCourseActivity.this);
				}

				// A failed token refresh does nothing, so the list stays as it was and moreBtn
				// stays enabled.
				@Override
				public void onFailure() {

				}
			});
			manager.requestToken();

		} else {
			moreBtn.setEnabled(false);
			ToastUtil.showToast(context, json.getString("msg"));
		}
	}

	@Override
	protected void setupTitleBar() {
		// The back handler is attached only when the title bar has a left text view.
		if (null != titleBar.leftText) {
			titleBar.leftText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the page returns to the foreground, both selection keys are reset to empty
		// strings before the course tabs are rebound against rootView.
		AppPreferences.getInstance().writeString(SelectionKeys.popSelectedKey, "");
		AppPreferences.getInstance().writeString(SelectionKeys.bottomSelectedKey, "");
		CourseTabBinder.bindCourseTabs(rootView, this);
	}

}
