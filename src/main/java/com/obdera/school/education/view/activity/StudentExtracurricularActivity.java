/*
 * Lists a student's extracurricular activities in a pull-to-refresh RecyclerView, acting as the
 * view for an ActivityGroupPresenter. initViews gives the shared activityList to the adapter, and
 * each load passes that list to loadActivityGroup together with the ApiService and the
 * CompositeDisposable. Results come back through showData, finishRefresh, showEmptyPage,
 * updateLeaderVisibility and the loading calls. Buttons open the to-do screen in one of two roles
 * or the statistics page, and tapping a row opens that activity's tabbed detail. onDestroy clears
 * pending subscriptions and any open loading dialog.
 */
package com.obdera.school.education.view.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.base.util.EventTracker;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.base.view.activity.MBaseMvpActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.adapter.StudentExtracurricularListAdapter;
import com.obdera.school.education.bean.StudentExtracurricularInfo;
import com.obdera.school.education.presenter.extracurricular.ActivityGroupPresenter;
import com.obdera.school.education.view.view.ActivityGroupView;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.frame.util.NetworkUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class StudentExtracurricularActivity extends MBaseMvpActivity implements ActivityGroupView, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.tv_group_leader)
    TextView groupLeaderTv;
    @BindView(R.id.rv_show_item)
    RecyclerView showItemRv;
    @BindView(R.id.srl_refresh_item)
    SwipeRefreshLayout refreshItemSrl;
    @BindView(R.id.rl_empty_page)
    RelativeLayout emptyPageRl;

    private StudentExtracurricularListAdapter listAdapter;
    /**
     * The same instance is given to the adapter in initViews and to every loadActivityGroup call.
     */
    private List<StudentExtracurricularInfo.ActivitiesListInfo> activityList = new ArrayList<>();

    private ApiService checkHelper = new ApiService();
    /**
     * Holds the load subscriptions so onDestroy can clear them.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the protected newPresenter factory, whose return type keeps the casts to
        // ActivityGroupPresenter in this class valid.
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_extracurricular_list;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initMvp() {
        super.initMvp();
        setTitle("课外活动");
        showItemRv.setLayoutManager(new LinearLayoutManager(this));
        showItemRv.addItemDecoration(new DividerItemDecoration(this, 1));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // When offline, only a toast is shown and no load starts. The list stays empty until the
        // user pulls to refresh.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, "无法联网，请检查手机网络连接！");
        } else {
            ((ActivityGroupPresenter) presenter).loadActivityGroup(checkHelper, disposables, activityList, true);
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.show(this, message);
    }

    @Override
    protected void initViews() {
        super.initViews();

        listAdapter = new StudentExtracurricularListAdapter(activityList);
        showItemRv.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(this);
        // The spinner starts only when online, which matches initListeners, because that method
        // only loads when online. The spinner stays on until finishRefresh is called.
        if (NetworkUtil.isNetworkAvailable(this)) {
            showRefreshing();
        }
        // 为刷新的组件设置刷新的监听
        refreshItemSrl.setOnRefreshListener(new ListRefreshListener());
    }


    @Override
    public void showLoading() {
        // The dialog goes to whatever MBaseActivity.getCurrent returns, which is not necessarily
        // this activity.
        LoadingDialog.show(MBaseActivity.getCurrent(), "正在加载中...");
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss(MBaseActivity.getCurrent());
    }

    @Override
    public <E> void showData(List<E> list) {
        // The presenter's list is cast to the item type and replaces all of the adapter's data.
        listAdapter.setNewData((List<StudentExtracurricularInfo.ActivitiesListInfo>) list);
    }

    public void showRefreshing() {
        refreshItemSrl.setRefreshing(true);
    }

    @Override
    public void finishRefresh() {
        refreshItemSrl.setRefreshing(false);
    }

    @Override
    public void showEmptyPage() {
        // This hides the whole refresh layout, so pull-to-refresh goes with it, and nothing in
        // this class shows it again.
        refreshItemSrl.setVisibility(View.GONE);
        emptyPageRl.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateLeaderVisibility(int studentStatus) {
        // Only a status of exactly 1 shows the group-leader button. A status of 0, 2 or any other
        // value hides it, and both outcomes are tracked.
        if (1 == studentStatus) {
            EventTracker.trackLeaderVisibility(true);
            groupLeaderTv.setVisibility(View.VISIBLE);
        } else {
            EventTracker.trackLeaderVisibility(false);
            groupLeaderTv.setVisibility(View.GONE);
        }
    }

    protected ActivityGroupPresenter newPresenter() {
        return new ActivityGroupPresenter();
    }

    @OnClick({R.id.tv_group_leader, R.id.tv_me_items, R.id.tv_data_statistics})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_me_items:
                ModelApplication.userRole = "mine";
                launch(ToDoActivity.class);
                break;
            case R.id.tv_data_statistics:
                launch(StudentDataStatisticsActivity.class);
                break;
            case R.id.tv_group_leader:       // 点击小组长
                ModelApplication.userRole = "zuzhang";
                launch(ToDoActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row is read from the adapter's own data at the tapped position. Its actID and name
        // are sent under the "actID" and "theme" keys that
        // StudentExtracurricularListDetailActivity reads.
        StudentExtracurricularInfo.ActivitiesListInfo item = (StudentExtracurricularInfo.ActivitiesListInfo) adapter.getData().get(position);
        ModelApplication.lastCourse = item.getActID();
        ModelApplication.userRole = "mine";
        Intent intent = new Intent(this, StudentExtracurricularListDetailActivity.class);
        intent.putExtra("actID", item.getActID());
        intent.putExtra("theme", item.getActName());
        startActivity(intent);
    }

    private class ListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            ((ActivityGroupPresenter) presenter).loadActivityGroup(checkHelper, disposables, activityList, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null && !disposables.isDisposed()) {
            // clear disposes every held subscription but leaves the container usable.
            disposables.clear();
        }

        // The static dialog is dismissed in case a load was still showing it when the screen
        // closed.
        if (LoadingDialog.dialog != null) {
            LoadingDialog.dialog.dismiss();
        }
    }
}
