/*
 * Builds the home screen for a teacher or a student: a vertical container holding an inflated
 * layout with an advert panel, a pager of entry grids, a pending-items list and a course-coin
 * banner. Data arrives by several asynchronous paths. HomeRequest calls back onResult after
 * loadUserInfo and onResult2 after loadItems. RequestHelper responses are parsed on new threads
 * and handed back either through an EventBus post (adverts) or through messageHandler (course
 * coins). onCreateView must run first because it builds the views and homePresenter that onResume
 * uses, and onStart/onStop pair EventBus registration with stopping the pending timer and banner
 * scroll.
 */
package com.obdera.school.phone.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.util.BitmapUtil;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.util.PreferenceUtils;
import com.obdera.school.base.bean.PendItem;
import com.obdera.school.check.AdvertActivity;
import com.obdera.school.check.resp.AdvertResp;
import com.obdera.school.education.view.view.iview.GuideViewTsHomeFirst;
import com.obdera.school.golessons.ui.golesson.LessonsDetailListAct;
import com.obdera.school.prepare.entity.Lesson;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.entity.Pluger;
import com.obdera.school.phone.entity.gson.GsonStudentGradeBanner;
import com.obdera.school.phone.plugin.PluginManager;
import com.obdera.school.phone.sence.db.SenceDao;
import com.obdera.school.phone.sence.entity.SyllabusInfo;
import com.obdera.school.phone.request2.TokenManager;
import com.obdera.school.phone.ui.MyTextView;
import com.obdera.school.phone.ui.PersonalActivity;
import com.obdera.school.phone.ui.widget.holder.BannerView2;
import com.obdera.school.phone.ui.widget.MessageHeightViewPager;
import com.obdera.school.phone.util.ActionRequestBuilder;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.school.ts.activity.DaiBanListActivity;
import com.obdera.school.ts.activity.TSEditHomeGrideViewFragment;
import com.obdera.school.ts.activity.HomeRequest;
import com.obdera.school.ts.adapter.MainViewPageAdapter;
import com.obdera.school.ts.adapter.PendItemAdapter;
import com.obdera.school.ts.lesson.SelectionKeys;
import com.obdera.school.widget.EmptyView2;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 首页Fragment
 */
public class HomeFragment extends Fragment implements View.OnClickListener, HomeRequest.ItemsCallback, HomeRequest.UserCallback {
	/**
	 * 课程币轮换
	 */
	public static int msgShowBanner = 1;

	/**
	 * 隐藏轮换图
	 */
	public static int msgHideBanner = 2;

	/**
	 * 待办
	 */
	List<PendItem> pendItems;
	/**
	 * 广告
	 */
	AdvertResp advertResp;
	/**
	 * viewpage的集合
	 */
	List<Fragment> fragments;
	/**
	 * 课程表viewpage
	 */
	MessageHeightViewPager viewPager;
	/**
	 * 请求
	 */
	HomeRequest homePresenter;
	/**
	 * viewpage的适配器
	 */
	MainViewPageAdapter pageAdapter;

	/**
	 * Inflated home layout; every findViewById in initAdvertViews, initHomeViews and initViewPager
	 * searches it, so it must be assigned before those run.
	 */
	View rootView;
	/**
	 * 待办adapter
	 */
	PendItemAdapter pendAdapter;
	/**
	 * Pending-items list; its empty view and height are set in initHomeViews.
	 */
	ListView listView;
	/**
	 * 上下文
	 */
	Context context;
	/**
	 * 课程表布局
	 */
	LinearLayout fragmentLayout;
	/**
	 * 待办为空时的布局
	 */
	LinearLayout emptyView;
	/**
	 * Null-checked before use in onResult2.
	 */
	TextView pendEmptyText;
	/**
	 * 待办轮循定时器
	 */
	TimerTask pendTimerTask;
	/**
	 * Replaced on each startPendTimer call, and cancelled and nulled in onStop so no refresh runs
	 * while stopped.
	 */
	Timer pendTimer;

	/**
	 * 首页Tag
	 */
	private String homeFragmentTag = "HomeFragmet";

	/**
	 * 广告的图片的URL地址
	 */
	private String advertImgUrl;
	/**
	 * 广告ICON的url
	 */
	private String advertIconUrl;
	/**
	 * 广告的Url地址
	 */
	private String advertUrl;
	/**
	 * Filled by getAdvert and sent as a string by reportAdvertClick.
	 */
	private int advertId;

	/**
	 * 教师端插件
	 */
	private List<Pluger> plugers;

    /**
     * Paging arguments passed to loadItems on resume and on token retry: page 1, three items.
     */
    int pageSize = 3;
	int pageIndex = 1;

	/**
	 * 老师
	 */
	String[] teacherKeys = { "kecheng", "shangke", "shuju", "zhibo", "xiaoxi", "fengzhi", "kwhd", "piaoju" };
	/**
	 * Parallel to teacherKeys by index; loadGridItems reads keys[i], names[i] and icons[i]
	 * together, so the three arrays must stay the same length (eight for teachers).
	 */
	String[] teacherNames = { "课程", "上课", "数据", "直播", "消息", "蜂值", "课外活动", "票据" };
	int[] teacherIcons = { R.drawable.teakecheng, R.drawable.teashangke, R.drawable.teashuju, R.drawable.teazhibo,
			R.drawable.teaxiaoxi, R.drawable.teafengzhi, R.drawable.teakewaihuodong, R.drawable.piaoju };
	/**
	 * 学生
	 */
	String[] studentKeys = { "kecheng", "shangke", "chengji", "zhibo", "kwhd", "xiaoxi", "piaoju" };
	/**
	 * Student arrays hold seven entries each, matched by index like the teacher arrays.
	 */
	String[] studentNames = { "课程", "上课", "成绩", "直播", "课外活动", "消息", "票据" };

	int[] studentIcons = { R.drawable.teakecheng, R.drawable.teashangke, R.drawable.home_shuju, R.drawable.teazhibo,
			R.drawable.teakewaihuodong, R.drawable.teaxiaoxi, R.drawable.piaoju };
	/**
	 * 首页选项卡的分页数据
	 */
	List<List<Map<String, String>>> gridPages = new ArrayList<List<Map<String, String>>>();
	/**
	 * 本地保存的选项卡中是否包含票据
	 */
	private boolean hasTicketEntry = false;
	/**
	 * 引导view
	 */
	private GuideViewTsHomeFirst guideView = null;

    /**
     * Sets up the advert views first so getAdvert has targets, starts the advert request, then
     * builds the rest of the home views and returns the outer container as the fragment's root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the toasts and intents created later in callbacks.
        context = getActivity();
        // 教师端插件
        plugers = new ArrayList<Pluger>();
        /**
         * 设置首页的布局
         */
        LinearLayout fatherLayout = new LinearLayout(getActivity());
        fatherLayout.setOrientation(LinearLayout.VERTICAL);
        // Full-size vertical container that holds the inflated layout.
        fatherLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // 添加头布局
        rootView = View.inflate(getActivity(), R.layout.phone_home_layout_home_fragment, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // 初始化头布局广告
        initAdvertViews(rootView);
        // 添加首页布局
        fatherLayout.addView(rootView);
        // 请求广告图
        requestAdvert();
        // 初始化头界面
        initHomeViews();
        return fatherLayout;
    }

    /**
	 * 初始化头部布局和中部布局
	 */
	public void initHomeViews() {
		// Both header views route to onClick, which only handles tv_gd among them.
		rootView.findViewById(R.id.tv_tz).setOnClickListener(this);
		rootView.findViewById(R.id.tv_gd).setOnClickListener(this);
		emptyView = (LinearLayout) rootView.findViewById(R.id.ll_null);
		EmptyView2 view2;
		// Teachers get the default empty view; students get one with a prompt to watch course
		// videos.
		if (PageExtra.isTeacher()) {
			view2 = new EmptyView2(context);
		} else {
			view2 = new EmptyView2(context, "暂无待办,先去课程中观看视频吧");
		}
		emptyView.addView(view2.view);
		// 课程表界面
		fragmentLayout = (LinearLayout) rootView.findViewById(R.id.ll_fragment);
		// 初始化课程币展示轮换
		bannerLayout = (FrameLayout) rootView.findViewById(R.id.fl_banner);
		// The banner area is shown from the start; messageHandler only stops scrolling on hide and
		// leaves the area visible.
		bannerLayout.setVisibility(View.VISIBLE);
		// 初始化底部选项卡
		initViewPager();
		/**
		 * 初始化待办
		 */
		pendAdapter = new PendItemAdapter(getActivity());

		listView = (ListView) rootView.findViewById(R.id.lv_list);

		listView.setAdapter(pendAdapter);
		// The list shows emptyView whenever the adapter reports no items.
		listView.setEmptyView(emptyView);
		// Runs after setAdapter so the list is sized with its adapter attached.
		ResourceOpener.setListViewHeight(listView);
		pendAdapter.notifyDataSetChanged();
		/**
		 * 初始化请求
		 */
		homePresenter = new HomeRequest();
		/**
		 * 设置页面跳转监听
		 */
		setPageChangeListener();
		/**
		 * 判断是否弹出新手引导
		 */
		if (PageExtra.isTeacher()) {
			// The guide appears once per role: showGuideView stores this flag as true when it is
			// tapped, so later launches skip it.
			if (!PreferenceUtils.getBoolean2("t_megnban", getActivity(), "t_megnban_tea", false)) {
				showGuideView();
			}
		} else {
			if (!PreferenceUtils.getBoolean2("t_megnban", getActivity(), "t_megnban_stu", false)) {
				showGuideView();
			}
		}

	}

	/**
	 * loadGridItems fills gridPages before the pager is built; the pager receives one fragment, so
	 * it starts and stays at index 0.
	 */
	public void initViewPager() {
		fragments = new ArrayList<>();
		loadGridItems();
		fragments.add(TSEditHomeGrideViewFragment.newInstance());
		viewPager = (MessageHeightViewPager) rootView.findViewById(R.id.vp_home_page);
		pageAdapter = new MainViewPageAdapter(getActivity().getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pageAdapter);

		viewPager.setCurrentItem(0);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Any exception from a click, such as a failed startActivity, is printed rather than
		// propagated.
		try {
			switch (v.getId()) {
			case R.id.tv_gd:
				// Opens the full pending list only when the adapter holds at least one item.
				if (pendAdapter.items.size() != 0)
					startActivity(new Intent(context, DaiBanListActivity.class));
				break;
			case R.id.left_ll:
				startActivity(new Intent(context, PersonalActivity.class));
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Fills gridPages either from the saved JSON for the current role or from the built-in arrays.
	 * A saved string is used only if it contains the ticket key "piaoju"; otherwise it counts as
	 * out of date, and defaults are rebuilt and saved over it. Default entries are split into
	 * pages of six, for example eight teacher entries give pages of 6 and 2, and seven student
	 * entries give 6 and 1. Any exception, including a malformed saved string, is printed and
	 * leaves gridPages as far as it got.
	 */
	public void loadGridItems() {
		try {
			String preString = "";
			if (PageExtra.isTeacher()) {
				preString = PreferenceUtils.getString2("tHome", "tHome_tea");
			} else {
				preString = PreferenceUtils.getString2("tHome", "tHome_stu");
			}
			// A preference without the ticket entry falls through to the default branch, which
			// rewrites it.
			hasTicketEntry = preString.contains("piaoju") ? true : false;
			if (!TextUtils.isEmpty(preString) && hasTicketEntry) {
				// Saved format is an array of pages, each an array of objects with str, tag and
				// ico fields, matching what the default branch writes.
				JSONArray jsonArray = JSON.parseArray(preString);
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONArray array = jsonArray.getJSONArray(i);
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					for (int j = 0; j < array.size(); j++) {
						com.alibaba.fastjson.JSONObject jsonObject = array.getJSONObject(j);
						Map<String, String> map = new HashMap<String, String>();
						map.put("str", jsonObject.getString("str"));
						map.put("tag", jsonObject.getString("tag"));
						map.put("ico", jsonObject.getString("ico"));
						list.add(map);
					}
					gridPages.add(list);
				}
			} else {
				String[] keys;
				String[] names;
				int[] icons;
				if (PageExtra.isTeacher()) {
					keys = teacherKeys;
					names = teacherNames;
					icons = teacherIcons;
				} else {
					keys = studentKeys;
					names = studentNames;
					icons = studentIcons;
				}
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				for (int i = 0; i < keys.length; i++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("tag", keys[i]);
					map.put("str", names[i]);
					// The icon is a drawable resource id stored as a decimal string, so the saved
					// JSON holds numbers rather than names.
					map.put("ico", icons[i] + "");
					// Checked before adding, so a page is closed once it already has six entries;
					// with eight keys, i = 6 closes the first page and starts the second.
					if (list.size() == 6) {
						gridPages.add(list);
						list = new ArrayList<Map<String, String>>();
					}
					list.add(map);
				}
				// Adds the last, possibly partial, page; with six or fewer keys this is the only
				// page.
				gridPages.add(list);
				// 保存到本地
				if (PageExtra.isTeacher()) {
					// Saved under the role's key; since the defaults include "piaoju", the next
					// load reads this stored copy.
					PreferenceUtils.putString2("tHome", "tHome_tea", JSON.toJSONString(gridPages));
				} else {
					PreferenceUtils.putString2("tHome", "tHome_stu", JSON.toJSONString(gridPages));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 轮换View
	 */
	private BannerView2 bannerView;
	private FrameLayout bannerLayout;

	/**
	 * 初始化课程币轮换显示
	 */
	public void initBanner() {
		// Creates the banner view, adds it to the banner area, then requests user info whose
		// response onResult applies to it.
		bannerView = new BannerView2(getContext());
		bannerLayout.addView(bannerView);
		homePresenter.loadUserInfo(this);
		AppPreferences.getInstance().writeBoolean("isExam", false);
	}

	/**
	 * Handles the user-info response. Code "1" with a non-empty adsMapList feeds the list to the
	 * banner and shows it. Code "101" requests a new token and, on success, repeats loadUserInfo.
	 * Any other code toasts the server's msg. An empty "[]" list leaves the banner unchanged.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onResult(String result) {
		try {
			com.alibaba.fastjson.JSONObject json = JSON.parseObject(result);
			if ("1".equals(json.getString("code"))) {
				if (json.getString("adsMapList") != null && !"[]".equals(json.getString("adsMapList"))) {
					// Parsed as a raw List, so the element type is whatever fastjson produces for
					// the JSON items.
					List adsMapList = JSON.parseObject(json.getString("adsMapList"), List.class);
					bannerView.setData(adsMapList);
					bannerLayout.setVisibility(View.VISIBLE);
				}
			} else if ("101".equals(json.getString("code"))) {
				// A token failure is ignored, so no retry follows.
				final TokenManager tokenManager = new TokenManager();
				tokenManager.setCallback(new TokenManager.TokenCallback() {
					@Override
					public void onSuccess() {
						homePresenter.loadUserInfo(HomeFragment.this);
					}

					@Override
					public void onFailure() {
					}
				});
				tokenManager.requestToken();
			} else {
				ToastUtil.showToast(context, json.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A non-null msg is treated as a request error: it is toasted and result is not parsed. Code
	 * "1" loads the pending items; "101" refreshes the token and repeats loadItems with the same
	 * page arguments; other codes toast the server's msg.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onResult2(String result, String msg) {
		try {
			if (msg != null) {
				ToastUtil.showToast(context, msg);
			} else {
				com.alibaba.fastjson.JSONObject json = JSON.parseObject(result);
				if ("1".equals(json.getString("code"))) {
					// The TypeReference keeps the generic element type so the list holds PendItem
					// objects.
					pendItems = JSON.parseObject(json.getString("pendItemsList"), new TypeReference<List<PendItem>>() {
					}, new Feature[0]);
					if (pendItems != null) {
						pendAdapter.setItemsAndRefresh(pendItems, listView);
						if (!PageExtra.isTeacher()) {
							// Only students get the periodic refresh; startPendTimer also cancels
							// any earlier timer.
							startPendTimer();
						}
					} else if (pendEmptyText != null) {
						// A missing pendItemsList leaves the adapter's old items in place and only
						// hides this text.
						pendEmptyText.setVisibility(View.GONE);
					}
				} else if ("101".equals(json.getString("code"))) {
					final TokenManager tokenManager = new TokenManager();
					tokenManager.setCallback(new TokenManager.TokenCallback() {
						@Override
						public void onSuccess() {
							homePresenter.loadItems(null, null, null, pageIndex, pageSize, null, HomeFragment.this);
						}

						@Override
						public void onFailure() {
						}
					});
					tokenManager.requestToken();
				} else {
					ToastUtil.showToast(context, json.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置页面跳转监听
	 */
	public void setPageChangeListener() {
		// All three callbacks are empty, so page changes trigger nothing here.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 提示引导
	 */
	public void showGuideView() {
		// The result is stored in guideView before show() because the click callback calls hide
		// and removeAllViews on that field. The guide points at the timetable layout below it,
		// with an ellipse highlight.
		guideView = GuideViewTsHomeFirst.Builder.newInstance(getActivity()).setTargetView(fragmentLayout)
				.setCustomGuideView(View.inflate(getContext(), R.layout.cover_first_ts_home, null))
				.setDirction(GuideViewTsHomeFirst.Direction.BOTTOM).setShape(GuideViewTsHomeFirst.MyShape.ELLIPSE).setOffset(0, 0)
				.setBgColor(getResources().getColor(R.color.shadow)).setOnclickListener(new GuideViewTsHomeFirst.OnClickCallback() {
					@Override
					public void onClickedGuideView() {
						if (PageExtra.isTeacher()) {
							// Persists the seen flag for this role so initHomeViews does not show
							// the guide again.
							PreferenceUtils.putBoolean2("t_megnban", getActivity(), "t_megnban_tea", true);
						} else {
							PreferenceUtils.putBoolean2("t_megnban", getActivity(), "t_megnban_stu", true);
						}
						guideView.hide();
						guideView.removeAllViews();
						viewPager.setCurrentItem(1);
					}
				}).build();
		guideView.show();
	}

	/**
	 * 初始化广告试图
	 * 
	 * @param v
	 */
	protected void initAdvertViews(View v) {
		// Binds the advert panel and its small icon, which toggle each other: closing the panel
		// shows the icon, and tapping the icon restores the panel.
		ImageView advertCloseButton = (ImageView) v.findViewById(R.id.iv_advert_close);
		/**
		 * 设置关闭广告的监听器
		 */
		advertCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				advertLayout.setVisibility(View.GONE);
				advertLittle.setVisibility(View.VISIBLE);
			}
		});
		// These fields are assigned after the close listener is set, which works because the
		// listener only reads them when clicked.
		advertLayout = (RelativeLayout) v.findViewById(R.id.rela_advert);
		advertLittle = (MyTextView) v.findViewById(R.id.advert_little);
		advertImage = (ImageView) v.findViewById(R.id.advert);
		advertImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click is reported before the advert page is opened, using the advertUrl set
				// by getAdvert.
				reportAdvertClick();
				Intent intent = new Intent(getActivity(), AdvertActivity.class);
				intent.putExtra("url", advertUrl);
				startActivity(intent);
			}
		});
		/**
		 * 设置布局展示的高度
		 */
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Places the small icon 200 px from the right edge and 400 px from the bottom of the
		// screen; on a 1080 x 1920 screen the margins are left 880 and top 1520.
		param.setMargins(screenWidth - 200, screenHeight - 400, 0, 0);
		advertLittle.setLayoutParams(param);
		advertLittle.setListener(new MyTextView.TapListener() {
			@Override
			public void onTap() {
				advertLayout.setVisibility(View.VISIBLE);
				advertLittle.setVisibility(View.GONE);
			}
		});
		/**
		 * 加载插件
		 */
		loadPlugers(true);

	}

	/**
	 * 接收EVENTBUS
	 * @param message
	 */
	@Subscriber(tag = "onClick")
	private void eventBusOnresponse(String message) {
		// Opens the lesson list for the course that SenceDao reports as current; nothing happens
		// on an empty message, a missing course or an empty syllabus id.
		if (StringUtil.isNotEmpty(message)) {
			SyllabusInfo syllabusInfo = SenceDao.getCurrentCourse(getContext());
			if (syllabusInfo != null) {
				if (StringUtil.isNotEmpty(syllabusInfo.getSyllabusId())) {
					// 获取对应课程缓存进入的节
					String packageId = AppPreferences.getInstance().getPrepareId(syllabusInfo.getSyllabusId());
					// Both branches start the same intent, so a missing cached prepare id does not
					// change the result.
					if (StringUtil.isNotEmpty(packageId)) {
						startActivity(lessonIntent(syllabusInfo));
					} else {
						startActivity(lessonIntent(syllabusInfo));
					}
				}
			}
		}
	}

	/** LessonsDetailListAct reads the "lesson" extra and the lesson ids in initViews. */
	private Intent lessonIntent(SyllabusInfo syllabusInfo) {
		// The prepare id cached for this syllabus may be empty, and is passed on as it is, both
		// inside the Lesson and as its own extra.
		String prepareId = AppPreferences.getInstance().getPrepareId(syllabusInfo.getSyllabusId());
		Lesson lesson = new Lesson();
		lesson.setLessonID(syllabusInfo.getSyllabusId());
		lesson.setLessonTitle(syllabusInfo.getCourse());
		lesson.setPrepareID(prepareId);
		Intent intent = new Intent(getContext(), LessonsDetailListAct.class);
		intent.putExtra("lesson", lesson);
		intent.putExtra("prepareID", prepareId);
		intent.putExtra("syllabusID", syllabusInfo.getSyllabusId());
		intent.putExtra("courseID", syllabusInfo.getCourseId());
		intent.putExtra("cwName", syllabusInfo.getCourse());
		return intent;
	}

	/**
	 * 加载插件并排序
	 */
	protected void loadPlugers(boolean isVersion) {
		// True reloads the visible plugins; false asks for the list the manager already holds. The
		// result replaces plugers.
		if (isVersion) {
			plugers = PluginManager.getInstance().reloadShowPlugers(getActivity());
		} else {
			plugers = PluginManager.getInstance().getShowPlugers(getActivity());
		}
		// Sorts by Pluger's natural ordering, so Pluger must be Comparable.
		Collections.sort(plugers);
	}

	@Override
	public void onResume() {
		// Each time the screen returns to the foreground, the exam, homework and selection flags
		// are cleared and the first page of pending items is requested again.
		super.onResume();
		AppPreferences.getInstance().writeBoolean("isExam", false);
		AppPreferences.getInstance().writeBoolean("isHomeWork", false);
		AppPreferences.getInstance().writeString(SelectionKeys.popSelectedKey, "");
		AppPreferences.getInstance().writeString(SelectionKeys.bottomSelectedKey, "");
		// 条目
		homePresenter.loadItems(null, null, null, pageIndex, pageSize, null, HomeFragment.this);

	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration enables the "onClick" and "ADVERT" subscribers; it is undone in onStop, so
		// events posted while stopped are not delivered here.
		EventBus.getDefault().register(this);
		/**
		 * 初始化请求课程币轮换话的API
		 */
		loadCourseCoinBanner();
	}

	@Override
	public void onStop() {
		// Stops periodic work while hidden: the timer task and timer are cancelled, and the banner
		// stops scrolling.
		super.onStop();
		EventBus.getDefault().unregister(this);
		if (pendTimerTask != null) {
			pendTimerTask.cancel();
		}
		if (pendTimer != null) {
			pendTimer.cancel();
			pendTimer = null;
		}
		if (bannerView != null) {
			bannerView.stopScroll();
		}
	}

	/**
	 * 请求课程币轮换
	 */
	private void loadCourseCoinBanner() {
		// Only students request course coins; for teachers the banner is not touched here.
		if (!PageExtra.isTeacher()) {
			String url;
			try {
				url = (new ActionRequestBuilder()).getCourseCoinUrl();
			} catch (NullPointerException e) {
				e.printStackTrace();
				if (bannerView != null) {
					bannerView.stopScroll();
				}
				return;
			}
			RequestHelper.request(url, new RequestHelper.HttpCallback() {
				@Override
				public void onSuccess(final String result) {
					// Parsing runs off the main thread; parseCourseCoins sends its result back
					// through messageHandler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							parseCourseCoins(result);
						}
					}).start();
				}

				@Override
				public void onFailure() {
					if (bannerView != null) {
						bannerView.stopScroll();
					}
				}
			}, 10 * 1000);
		}
	}

	/* 待办 begin */

	Handler uiHandler = new Handler();

	/**
	 * Re-applies the last pendItems to the adapter; posted to uiHandler so the list is changed on
	 * the thread that created the handler, the fragment's main thread.
	 */
	Runnable pendRefreshTask = new Runnable() {

		@Override
		public void run() {
			pendAdapter.setItemsAndRefresh(pendItems, listView);
		}
	};

	/**
	 * Cancels any running timer so only one refresh cycle exists, then runs the refresh at once
	 * (delay 0) and again every 60,000 ms, i.e. each minute. Any exception is printed and leaves
	 * no timer scheduled.
	 */
	public void startPendTimer() {
		try {
			if (pendTimer != null) {
				pendTimer.cancel();
			}
			Timer timer = new Timer();
			pendTimer = timer;
			pendTimerTask = new TimerTask() {
				@Override
				public void run() {
					// The timer runs on its own background thread, so view work is handed to
					// uiHandler instead of done here.
					uiHandler.post(pendRefreshTask);
				}
			};
			timer.schedule(pendTimerTask, 0, 60 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private RelativeLayout advertLayout;
    private ImageView advertImage;
	private MyTextView advertLittle;

	/**
	 * 请求广告API
	 */
	private void requestAdvert() {

		// The response is parsed on a new thread. advertResp is replaced only when code is 1, but
		// it is posted to "ADVERT" in every case, so getAdvert may receive the previous value. A
		// request failure posts nothing.
		RequestHelper.request(new ActionRequestBuilder().getAdvertUrl(), new RequestHelper.HttpCallback() {
			@Override
			public void onSuccess(final String result) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject obj = new JSONObject(result);
							int code = obj.optInt("code");
							if (code == 1) {
								GsonParser parser = new GsonParser();
								advertResp = parser.parse(result, AdvertResp.class);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						EventPoster.post(advertResp, "ADVERT");
					}
				}).start();
			}

			@Override
			public void onFailure() {
			}
		}, 20 * 1000);
	}

	/**
	 * 接收广告
	 *
	 * @param advertResp
	 */
	@Subscriber(tag = "ADVERT")
	public void getAdvert(AdvertResp advertResp) {
		// With an ads map, stores its id and URLs, loads the main image with Picasso and fetches
		// the small icon; with no map, both advert views are hidden.
		if (advertResp.adsMap != null) {
			advertId = advertResp.adsMap.getAdsID();
			advertUrl = advertResp.adsMap.getGoUrl();
			advertImgUrl = advertResp.adsMap.getImgUrl();
			advertIconUrl = advertResp.adsMap.getIconUrl();

			DisplayMetrics dm = new DisplayMetrics();
			this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

			Picasso.with(this.getActivity()).load(advertImgUrl).into(advertImage);
			if (StringUtil.isNotEmpty(advertIconUrl)) {
				// The icon is downloaded on an io thread and applied on the main thread; a null
				// bitmap emits nothing, so the icon view keeps its current background.
				io.reactivex.Flowable.create(new io.reactivex.FlowableOnSubscribe<Bitmap>() {
					@Override
					public void subscribe(io.reactivex.FlowableEmitter<Bitmap> emitter) throws Exception {
						Bitmap bitmap = BitmapUtil.getBitmapFromUrl(advertIconUrl);
						LogUtil.log("--->onNext");
						if (bitmap != null) {
							emitter.onNext(bitmap);
						}
					}
				}, io.reactivex.BackpressureStrategy.BUFFER)
						.subscribeOn(io.reactivex.schedulers.Schedulers.io())
						.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(new io.reactivex.functions.Consumer<Bitmap>() {
							@Override
							public void accept(Bitmap bitmap) throws Exception {
								LogUtil.log("--->accept");
								if (bitmap != null) {
									Bitmap scaledMap = BitmapUtil.scaleBitmap(bitmap, 800);
									advertLittle.setBackgroundDrawable(new BitmapDrawable(scaledMap));
								}
							}
						});
			} else {
				// Without an icon URL the small icon is hidden, so closing the panel leaves
				// nothing to reopen it.
				advertLittle.setVisibility(View.GONE);
			}

		} else {
			advertLayout.setVisibility(View.GONE);
			advertLittle.setVisibility(View.GONE);
		}
	}

	/**
	 * 上报广告点击
	 */
	public void reportAdvertClick() {

		// Sends the stored advertId with action 6; the response is ignored.
		RequestHelper.request(new ActionRequestBuilder().build(6, advertId + "", "", ""), new RequestHelper.HttpCallback() {
			@Override
			public void onSuccess(final String result) {
				new Thread(new Runnable() {
					@Override
					public void run() {

					}
				}).start();
			}

			@Override
			public void onFailure() {
			}
		}, 20 * 1000);

	}

	/**
	 * Runs on a background thread and answers only with messages. Code 1 with a non-empty
	 * course-coin list sends msgShowBanner carrying the list. Every other case sends
	 * msgHideBanner: another code, a null or empty list, or any parse exception.
	 */
	private void parseCourseCoins(String json) {
		try {
			JSONObject object = new JSONObject(json);
			int code = object.optInt("code");
			if (code == 1) {
				GsonStudentGradeBanner gsonHonorList = new GsonParser().parse(json, GsonStudentGradeBanner.class);
				if (gsonHonorList == null || gsonHonorList.getCourseCoinsList() == null || gsonHonorList.getCourseCoinsList().size() == 0) {
					messageHandler.sendMessage(messageHandler.obtainMessage(msgHideBanner));
				} else {
					Message msg = messageHandler.obtainMessage();
					msg.obj = gsonHonorList.getCourseCoinsList();
					msg.what = msgShowBanner;
					messageHandler.sendMessage(msg);
				}
			} else {
				messageHandler.sendMessage(messageHandler.obtainMessage(msgHideBanner));
			}
		} catch (Exception e) {
			e.printStackTrace();
			messageHandler.sendMessage(messageHandler.obtainMessage(msgHideBanner));
		}
	}

	/**
	 * Created with the fragment on the main thread, so banner updates from parseCourseCoins run
	 * there. Show sets the list, makes the area visible and starts scrolling. Hide only stops
	 * scrolling.
	 */
	private Handler messageHandler = new Handler() {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == msgShowBanner) {
				List honorList = (List) msg.obj;
				if (bannerView != null) {
					bannerView.setGsons(honorList);
				}
				// bannerLayout is set in initHomeViews, so it is not null here even when
				// bannerView is.
				bannerLayout.setVisibility(View.VISIBLE);
				if(bannerView != null) {
					bannerView.startScroll();
				}
			} else if (msg.what == msgHideBanner) {
				if(bannerView != null) {
					bannerView.stopScroll();
				}
			}
		}
	};
}
