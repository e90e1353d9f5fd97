/*
 * Shows the day's live broadcasts as a banner carousel and a list, and lets the user move between
 * days. Opening the screen requests term info; its event-bus answer calls reloadDate, which sets
 * the date label and queries the list through WebCastListLoader. onResume and pull-to-refresh
 * query both the list and the banner. Both answers come back to onListLoaded, where needBanner
 * decides whether the data fills the banner or the list. The date buttons and calendar dialog
 * change selectedDate and reload only the list, with a loading dialog. Tapping a banner page or a
 * list row opens the detail screen for that Live.
 */
package com.obdera.school.webcast.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.school.R;
import com.obdera.school.base.view.fragment.BaseFragment;
import com.obdera.school.daysign.util.DaySignUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.syllabus.entity.TimeInfoEvent;
import com.obdera.school.syllabus.entity.WeekInfo;
import com.obdera.school.syllabus.net.ScheduleApi;
import com.obdera.school.webcast.adapter.WebCastListAdapter;
import com.obdera.school.webcast.bean.WebCastListBean;
import com.obdera.school.webcast.view.WebCastBannerView;
import com.obdera.school.webcast.view.WebCastCalendarDialog;
import com.obdera.simplelib.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 直播列表
 */

public class WebCastListFragment extends BaseFragment implements WebCastListLoader.LoadCallback {
    @BindView(R.id.frame_banner)
    FrameLayout frameLayout;
    @BindView(R.id.lv_tea_go_lesson)
    com.obdera.school.prepare.widget.NoScrollListView listView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_today)
    TextView backToday;
    @BindView(R.id.iv_left_btn)
    ImageView leftBtnIv;
    @BindView(R.id.iv_right_btn)
    ImageView rightBtnIv;
    @BindView(R.id.image_course_grid)
    ImageView courseGrid;
    @BindView(R.id.tv_date_txt)
    TextView dateTxtTv;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;

    private WebCastBannerView bannerView;
    private WebCastListLoader presenter;
    private WebCastListAdapter adapter;
    /**
     * List rows. Row clicks index into it by position, and it keeps its last value when a response
     * has no list.
     */
    private List<WebCastListBean.Live> liveList;
    /**
     * Banner pages. Banner page selection indexes into it, so it must match what was last given to
     * bannerView.
     */
    private List<WebCastListBean.Live> bannerList;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private ArrayList<WeekInfo> timeInfoList = new ArrayList<>();

    /**
     * Day being shown and queried, in DateUtil.formatDate form. It is compared with today's
     * formatted date to decide whether the back-to-today button shows.
     */
    private String selectedDate;
    private String weekDay;
    /**
     * Reset before each query pair; loadLiveList sets it to true only for the second, banner
     * query.
     */
    private boolean loadFlag = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_web_cast;
    }

    @Override
    protected void initParams() {
        super.initParams();
        showRightButton(true, "直播回放");

        // The initial date is today. The first list load waits for the term-info event rather than
        // running here.
        selectedDate = DateUtil.formatDate(new Date());
        swipeRefreshLayout.setColorSchemeResources(android.R.color.darker_gray, android.R.color.holo_red_light, android.R.color.darker_gray, android.R.color.holo_red_light);
        bannerView = new WebCastBannerView(getCurrentActivity());
        frameLayout.addView(bannerView);

        // The answer arrives as an event tagged with this string, which onResponseGetTimeInfo
        // subscribes to.
        ScheduleApi.loadTermInfo(PageExtra.getUid(), PageExtra.getSchoolId(), PageExtra.getClassId(), "eventbus_get_timeinfo_web_cast");

        presenter = new WebCastListLoader();
    }

    @OnClick({R.id.tv_today, R.id.iv_left_btn, R.id.iv_right_btn, R.id.image_course_grid})
    public void onClick(View v) {
        // Every branch changes selectedDate first and then calls reloadDate(true), so the label
        // and the list follow the new day with a loading dialog.
        switch (v.getId()) {
            // 返回今天
            case R.id.tv_today:
                selectedDate = DateUtil.formatDate(new Date());
                reloadDate(true);
                break;
            // 前一天
            case R.id.iv_left_btn:
                // Steps back one day from the current selection, not from today. After two taps
                // from today it shows the day before yesterday.
                selectedDate = DaySignUtil.getPreviousDay(selectedDate);
                reloadDate(true);
                break;
            // 后一天
            case R.id.iv_right_btn:
                selectedDate = DaySignUtil.getNextDay(selectedDate);
                reloadDate(true);
                break;
            // 获取日历
            case R.id.image_course_grid:
                WebCastCalendarDialog calendarDialog = new WebCastCalendarDialog(getCurrentActivity(), new WebCastCalendarDialog.DateSelectListener() {
                    @Override
                    public void onDateSelected(String date) {
                        selectedDate = date;
                        reloadDate(true);
                    }
                });
                calendarDialog.show();
                break;
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        // 直播回放页面
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getCurrentActivity(), WebCastBackWareActivity.class);
                startActivity(intent);
            }
        });

        // 下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads both banner and list, without the loading dialog because the
                // swipe spinner already shows.
                loadLiveList(false, true);
            }
        });

        // 点击BannerItem
        bannerView.setOnPageSelected(new WebCastBannerView.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                // The position is used directly as an index into bannerList.
                openLiveDetail(bannerList.get(position));
            }
        });

        // 点击ListItem
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openLiveDetail(liveList.get(position));
            }
        });
    }

    /**
     * @param live 打开直播详情页面
     */
    private void openLiveDetail(WebCastListBean.Live live) {
        Intent intent = new Intent(getCurrentActivity(), WebCastDetailActivity.class);
        // Concatenating with an empty string turns cwareID into a String extra whatever its
        // declared type is.
        intent.putExtra("cwareID", "" + live.cwareID);
        intent.putExtra("courseID", live.courseID);
        intent.putExtra("liveRankID", live.liveRankID);
        startActivity(intent);
    }

    /**
     * 标题
     */
    @Override
    protected String getTitle() {
        return "直播";
    }

    @Override
    public void onStop() {
        super.onStop();
        // 停止Banner轮播
        if (bannerView != null)
            bannerView.stopAutoPlay();
    }

    /**
     * 数据加载完成回调
     */
    @Override
    public void onListLoaded(WebCastListBean liveListBean, boolean needBanner) {
        // Both indicators are cleared on each answer, whether it is for the banner or the list.
        swipeRefreshLayout.setRefreshing(false);
        LoadingDialog.dismiss(getCurrentActivity());

        // 返回今天是否显示
        if (DateUtil.formatDate(new Date()).equals(selectedDate))
            backToday.setVisibility(View.GONE);
        else backToday.setVisibility(View.VISIBLE);

        if (needBanner) {
            // 获取Banner数据
            bannerList = liveListBean.liveList;
            bannerView.setGsons(bannerList);
            // Auto-play starts only with two or more pages; a single page stays still.
            if (bannerView != null && bannerList != null && bannerList.size() > 1) // 启动Banner轮播
                bannerView.startAutoPlay();
        } else {
            // 获取ListView数据
            if (liveListBean.liveList != null)
                liveList = liveListBean.liveList;

            // The adapter is created once and bound to the empty view. Later answers reuse it
            // through setData.
            if (liveList != null) {
                if (adapter == null) {
                    // 创建Adapter
                    adapter = new WebCastListAdapter(getCurrentActivity(), liveList);
                    listView.setAdapter(adapter);
                    listView.setEmptyView(emptyView);
                } else {
                    adapter.setData(liveList);
                }
            }
        }
    }

    /**
     * 数据加载失败回调
     */
    @Override
    public void onLoadError(String message) {
        // Only the indicators are cleared; the banner and list keep their previous data.
        LoadingDialog.dismiss(getCurrentActivity());
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * EventBus -> 获取时间信息后刷新日期
     */
    @Subscriber(tag = "eventbus_get_timeinfo_web_cast")
    private void onResponseGetTimeInfo(TimeInfoEvent event) {
        if (event != null) {
            if (timeInfoList != null)
                timeInfoList.clear();
            // The event's weeks replace the stored list. Then reloadDate(false) runs the first
            // list load for the selected day without a dialog.
            timeInfoList = event.getWeeks();
            reloadDate(false);
        }
    }

    /**
     * 切换日期
     */
    private void reloadDate(boolean needProgress) {
        // The label becomes the date, a space, and its week day from DaySignUtil.
        weekDay = DaySignUtil.getWeekDay(selectedDate);
        dateTxtTv.setText(selectedDate + " " + weekDay);
        loadFlag = false;
        // A date change reloads only the list; the banner keeps its current pages.
        loadLiveList(needProgress, false);
    }

    /**
     * 加载数据
     */
    public void loadLiveList(boolean needProgress, boolean needLoadBanner) {
        if (needProgress)
            LoadingDialog.show(getCurrentActivity(), "正在加载...");

        // The list query always goes first with the flag false. The fragment is passed as the
        // callback for both queries.
        loadFlag = false;
        presenter.queryWebCastList(this, selectedDate, loadFlag);

        if (needLoadBanner) {
            loadFlag = true;
            presenter.queryWebCastList(this, selectedDate, loadFlag);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen returns to the foreground, banner and list reload silently.
        loadLiveList(false, true);
    }
}
