/*
 * Teacher-facing list of extracurricular activities with a five-step first-run guide,
 * pull-to-refresh and shortcuts to related screens. ActivityListPresenter loads into the shared
 * activityList, and results come back through the ActivityListView callbacks showList,
 * showEmptyView, finishRefresh and the loading methods. The same load runs from initListeners, the
 * swipe listener, onRestart and the closeNewEducateAct event. Tapping a row stores its activity ID
 * in ModelApplication.lastCourse and posts the row on RxBus before opening the detail screen.
 * Loads are collected in one CompositeDisposable, which is cleared in onDestroy.
 */
package com.obdera.school.education.view.activity;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.EventMsg;
import com.obdera.school.base.rxbus.RxBus;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.base.util.EventTracker;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.base.view.activity.MBaseMvpActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.adapter.ExtracurricularListAdapter;
import com.obdera.school.education.bean.EducationActivityListInfo;
import com.obdera.school.education.presenter.extracurricular.ActivityListPresenter;
import com.obdera.school.education.view.view.ActivityListView;
import com.obdera.school.education.view.view.iview.GuideViewTsHomeFirst;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.frame.util.NetworkUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 课外活动列表
 */
public class ExtracurricularActivity extends MBaseMvpActivity implements ActivityListView, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.tv_me_items)
    TextView meItemsTv;
    @BindView(R.id.tv_task_library)
    TextView taskLibraryTv;
    @BindView(R.id.tv_manage)
    TextView manageTv;
    @BindView(R.id.tv_statistics)
    TextView statisticsTv;
    @BindView(R.id.srl_refresh_item)
    SwipeRefreshLayout refreshItemSrl;
    @BindView(R.id.rv_show_item)
    RecyclerView showItemRv;
    @BindView(R.id.iv_empty_icon)
    TextView emptyIconIv;
    /**
     * The five overlays are fields, not locals, because each one's click callback shows the next.
     * All five are built inside showGuideViews.
     */
    private GuideViewTsHomeFirst firstGuide;
    private GuideViewTsHomeFirst secondGuide;
    private GuideViewTsHomeFirst thirdGuide;
    private GuideViewTsHomeFirst fourthGuide;
    private GuideViewTsHomeFirst fifthGuide;
    private ExtracurricularListAdapter adapter;
    /**
     * The same list object is given to the adapter and to every load call.
     */
    private List<EducationActivityListInfo.ActivitiesListInfo> activityList = new ArrayList<>();
    private ApiService requestParams = new ApiService();
    /**
     * Shared by every load call. It is cleared, not disposed, in onDestroy.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected BasePresenter createPresenter() {
        return createExtracurricularPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_extracurricular_list;
    }

    @Override
    protected void initMvp() {
        super.initMvp();
        setTitle("课外活动");
        showRightButton(true, "+");
        // Enlarges the "+" label on the right title button, which opens NewEducateActivity and is
        // also the first guide step's target.
        getRightButton().setTextSize(30);

        // 设置分割线
        showItemRv.setLayoutManager(new LinearLayoutManager(this));
        showItemRv.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // 判断是否第一次进入该页面
        if (EventTracker.getBoolean("is_first_open")) {
            showGuideViews();
        }
    }

    // 引导视图功能，实现分步显示，点击显示下一个
    private void showGuideViews() {
        // Five tip labels are built first, one per guide step, each white, size 15 and centred.
        final TextView firstTipTV = new TextView(this);
        firstTipTV.setText("点击创建课外活动，在课外活动中可以单个或者批量添加任务");
        firstTipTV.setTextColor(Color.parseColor("#FFFFFF"));
        firstTipTV.setTextSize(15);
        firstTipTV.setPadding(10, 0, 10, 0);
        firstTipTV.setGravity(Gravity.CENTER);

        final TextView secondTipTV = new TextView(this);
        secondTipTV.setText("这里显示所有需要您处理或已处理过的任务");
        secondTipTV.setTextColor(Color.parseColor("#FFFFFF"));
        secondTipTV.setTextSize(15);
        secondTipTV.setPadding(10, 0, 10, 0);
        secondTipTV.setGravity(Gravity.CENTER);

        final TextView thirdTipTV = new TextView(this);
        thirdTipTV.setText("任务库用于管理模版任务，您也可以创建任务，在活动中发布任务的时候直接选用已有任务即可");
        thirdTipTV.setTextColor(Color.parseColor("#FFFFFF"));
        thirdTipTV.setPadding(10, 0, 10, 0);
        thirdTipTV.setTextSize(15);
        thirdTipTV.setGravity(Gravity.CENTER);

        final TextView fourthTipTV = new TextView(this);
        fourthTipTV.setText("可以将班级中的学生分成不同的小组以便于管理，并设定组长，组长可以为学生任务打分");
        fourthTipTV.setTextColor(Color.parseColor("#FFFFFF"));
        fourthTipTV.setTextSize(15);
        fourthTipTV.setPadding(10, 0, 10, 0);
        fourthTipTV.setGravity(Gravity.CENTER);

        final TextView fifthTipTV = new TextView(this);
        fifthTipTV.setText("实时记录学生得分，查看学生得分详情");
        fifthTipTV.setTextColor(Color.parseColor("#FFFFFF"));
        fifthTipTV.setTextSize(15);
        fifthTipTV.setPadding(10, 0, 10, 0);
        fifthTipTV.setGravity(Gravity.CENTER);

        // Each step's click hides it and shows the next one. The chain works because all five
        // fields are assigned before this method returns, which is ahead of any click on the first
        // overlay.
        firstGuide = GuideViewTsHomeFirst.Builder.newInstance(this)
                .setTargetView(getRightButton())
                .setCustomGuideView(firstTipTV)
                .setDirction(GuideViewTsHomeFirst.Direction.BOTTOM)
                .setShape(GuideViewTsHomeFirst.MyShape.CIRCULAR)
                .setRadius(50)
                .setOffset(0, 560)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideViewTsHomeFirst.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        firstGuide.hide();
                        secondGuide.show();
                    }
                })
                .build();
        // Only the first step is shown here. The rest are built below and appear only after the
        // previous step is clicked.
        firstGuide.show();

        // Steps two to five highlight a rectangle with radius 1, where the first step uses a
        // circle of radius 50.
        secondGuide = GuideViewTsHomeFirst.Builder.newInstance(this)
                .setTargetView(meItemsTv)
                .setCustomGuideView(secondTipTV)
                .setDirction(GuideViewTsHomeFirst.Direction.BOTTOM)
                .setShape(GuideViewTsHomeFirst.MyShape.RECTANGULAR)// 矩形
                .setRadius(1)
                .setOffset(0, 560)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideViewTsHomeFirst.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        secondGuide.hide();
                        thirdGuide.show();
                    }
                })
                .build();

        thirdGuide = GuideViewTsHomeFirst.Builder.newInstance(this)
                .setTargetView(taskLibraryTv)
                .setCustomGuideView(thirdTipTV)
                .setDirction(GuideViewTsHomeFirst.Direction.BOTTOM)
                .setShape(GuideViewTsHomeFirst.MyShape.RECTANGULAR)
                .setRadius(1)
                .setOffset(0, 560)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideViewTsHomeFirst.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        thirdGuide.hide();
                        fourthGuide.show();
                    }
                })
                .build();

        fourthGuide = GuideViewTsHomeFirst.Builder.newInstance(this)
                .setTargetView(manageTv)
                .setCustomGuideView(fourthTipTV)
                .setDirction(GuideViewTsHomeFirst.Direction.BOTTOM)
                .setShape(GuideViewTsHomeFirst.MyShape.RECTANGULAR)
                .setRadius(1)
                .setOffset(0, 560)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideViewTsHomeFirst.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        fourthGuide.hide();
                        fifthGuide.show();
                    }
                })
                .build();

        fifthGuide = GuideViewTsHomeFirst.Builder.newInstance(this)
                .setTargetView(statisticsTv)
                .setCustomGuideView(fifthTipTV)
                .setDirction(GuideViewTsHomeFirst.Direction.BOTTOM)
                .setShape(GuideViewTsHomeFirst.MyShape.RECTANGULAR)
                .setRadius(1)
                .setOffset(0, 560)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideViewTsHomeFirst.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        fifthGuide.hide();
                        // Persisting false here stops the guide on later visits.
                        EventTracker.putBoolean("is_first_open", false);
                    }
                })
                .build();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Without a connection, only a toast appears and the list keeps its current contents.
        // initViews checks the same condition before starting the spinner.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, "无法联网，请检查手机网络连接！");
        } else {
            ((ActivityListPresenter) presenter).loadActivityList(requestParams, disposables, activityList, true);
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    protected void initViews() {
        super.initViews();
        adapter = new ExtracurricularListAdapter(activityList);
        showItemRv.setAdapter(adapter);
        // The spinner is started before any load. Only finishRefresh turns it off.
        if (NetworkUtil.isNetworkAvailable(this)) {
            startRefresh();
        }
        refreshItemSrl.setOnRefreshListener(new RefreshListener());
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(MBaseActivity.getCurrent(), "加载中。。。");
    }

    @Override
    public void hideLoading() {
        LoadingDialog.hide(MBaseActivity.getCurrent());
    }

    @Override
    public <E> void showList(List<E> list) {
        // The unchecked cast assumes the elements are ActivitiesListInfo. A wrong element type
        // fails only when an element is read later, not here.
        adapter.setNewData((List<EducationActivityListInfo.ActivitiesListInfo>) list);
        // An empty or null list leaves visibility untouched, and switching to the empty label is
        // left to showEmptyView. Once that hides the refresh layout, only a non-empty result here
        // shows it again.
        if (list != null && !list.isEmpty()) {
            refreshItemSrl.setVisibility(View.VISIBLE);
            emptyIconIv.setVisibility(View.GONE);
        }
    }

    /**
     * initViews calls this only when the network is available, and finishRefresh turns the spinner
     * off.
     */
    public void startRefresh() {
        refreshItemSrl.setRefreshing(true);
    }

    @Override
    public void finishRefresh() {
        refreshItemSrl.setRefreshing(false);
    }

    @Override
    public void showEmptyView() {
        // Hides the refresh layout and shows the empty label in its place.
        refreshItemSrl.setVisibility(View.GONE);
        emptyIconIv.setVisibility(View.VISIBLE);
    }

    // 注入控制器
    protected ActivityListPresenter createExtracurricularPresenter() {
        return new ActivityListPresenter();
    }

    @OnClick({R.id.tv_right_btn, R.id.tv_me_items, R.id.tv_task_library, R.id.tv_manage, R.id.tv_statistics})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right_btn:
                // 新建课外活动
                launch(NewEducateActivity.class);
                break;
            case R.id.tv_me_items:
                // 跳转到我的事项
                launch(ToDoActivity.class);
                break;
            case R.id.tv_task_library:
                // 跳转到任务库界面
                ModelApplication.updateUrl = "detail";
                ModelApplication.downloadUrl = "create";
                ModelApplication.hasLoggedIn = true;
                ModelApplication.hasUpdated = false;
                launch(YRTaskListActivity.class);
                break;
            case R.id.tv_manage:
                // 跳转到管理界面
                launch(StudentManageActivity.class);
                break;
            case R.id.tv_statistics:
                // 数据统计界面
                launch(TeacherDataStatisticsActivity.class);
                break;
            default:
                break;
        }
    }


    // 获取点击条目数据
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the row by position from the adapter's data, so it matches what is shown on
        // screen.
        EducationActivityListInfo.ActivitiesListInfo activitiesListInfo = (EducationActivityListInfo.ActivitiesListInfo) adapter.getData().get(position);

        // EducateNumberSignActivity later sends this ID as the course when submitting a number
        // sign-in.
        ModelApplication.lastCourse = activitiesListInfo.getActID();

        // The tapped row is posted under the tag ActivitiesListInfo before the detail screen is
        // launched.
        RxBus.getInstance().post(new EventMsg("ActivitiesListInfo", activitiesListInfo));
        launch(ExtracurricularDetailActivity.class);
    }

    // 做下提示，以便于数据更新
    @Subscriber(tag = "closeNewEducateAct")
    public void closeAct(String s) {
        // Reloads only for a non-empty message. An empty or null one is ignored.
        if (StringUtil.isNotEmpty(s)) {
            initListeners();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads each time the screen comes back from the background or from a child screen.
        initListeners();
    }

    /**
     * Pull-to-refresh repeats the initial load with the same request object, container and list.
     */
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            ((ActivityListPresenter) presenter).loadActivityList(requestParams, disposables, activityList, true);
        }
    }

    @Override
    protected void onDestroy() {
        // clear disposes every pending load but keeps the container usable. The isDisposed check
        // skips the clear once the container has been disposed.
        super.onDestroy();
        if (disposables != null) {
            if (!disposables.isDisposed()) {
                disposables.clear();
            }
        }
        // Dismisses the shared static dialog so one still showing is closed along with this
        // screen.
        if (LoadingDialog.dialog != null) {
            LoadingDialog.dialog.dismiss();
        }
    }
}
