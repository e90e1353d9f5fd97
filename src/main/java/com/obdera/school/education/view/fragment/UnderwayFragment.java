/*
 * Shows a student's in-progress extracurricular tasks in a pull-to-refresh list with paging, and
 * opens the task screen when a task is tapped. The string given to newInstance is read back in
 * onCreate and passed with every load request to the ExtraTaskDetailPresenter. The presenter
 * answers through the ExtracurricularView callbacks: setData or addData fill the adapter, the
 * load-more and page methods move the request window, and finishRefresh stops the spinner. The
 * first load and each pull-to-refresh pass 1 and 20 with a final true flag. Scrolling to the end
 * passes the current startIndex and endIndex with false.
 */
package com.obdera.school.education.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindColor;
import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.widget.BaseToast;
import com.obdera.school.R;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.base.view.fragment.BaseFragment;
import com.obdera.school.base.view.fragment.IBaseMvpFragment;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.adapter.UnderwayFragmentAdapter;
import com.obdera.school.education.bean.StudentExtracurricularListDetailDetailInfo;
import com.obdera.school.education.presenter.extracurricular.ExtraTaskDetailPresenter;
import com.obdera.school.education.view.activity.YRTaskModuleActivity;
import com.obdera.school.education.view.view.ExtracurricularView;
import com.obdera.school.phone.ui.ModelApplication;
import com.chad.library.adapter.base.BaseQuickAdapter;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Collection;
import java.util.List;

/**
 * 课外活动进行中
 */

public class UnderwayFragment extends IBaseMvpFragment implements ExtracurricularView, BaseQuickAdapter.OnItemClickListener,BaseQuickAdapter.RequestLoadMoreListener{

    @BindView(R.id.rv_show_item)
    RecyclerView showItemRv;
    @BindColor(R.color.color_ffebebeb)
    int dividerColor;
    @BindView(R.id.srl_refresh_item)
    SwipeRefreshLayout refreshItemSrl;

    private UnderwayFragmentAdapter adapter;
    /**
     * Read from the "msg" argument in onCreate. It stays null when the fragment was built without
     * arguments, and is passed unchanged to every load request.
     */
    private String msg;
    private ApiService apiService = new ApiService();
    /**
     * Passed to every load request and cleared in onDestroy, so any subscription still held then
     * is disposed.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Window for the next load-more request. It starts one page after the 1..20 the first load
     * uses and moves by 20 in increasePage, decreasePage and resetPage.
     */
    private int startIndex = 21;
    private int endIndex = 40;
    /**
     * Builds a new presenter on each call instead of returning the existing one.
     */
    protected BasePresenter bindLeftButton() {
        return createPresenter();
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_underway;
    }

    @Override
    protected void initView() {
        super.initView();
        showItemRv.setLayoutManager(new LinearLayoutManager(getCurrentActivity()));
        showItemRv.addItemDecoration(new DividerItemDecoration(getCurrentActivity(),1));
        refreshItemSrl.setOnRefreshListener(new RefreshListener());
    }

    @Override
    protected void initListeners() {
        // After the base listeners are set, the first page (1 to 20, flag true) is requested. The
        // cast fails unless the base class's presenter is an ExtraTaskDetailPresenter.
        super.initListeners();
        ( (ExtraTaskDetailPresenter)presenter).loadExtraTaskDetail(apiService,compositeDisposable,msg,1,20,0,1,true);
    }

    @Override
    protected void initData() {
        super.initData();
        adapter = new UnderwayFragmentAdapter();
        showItemRv.setAdapter(adapter);
        // Load-more is tied to the RecyclerView, so reaching the last row calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this,showItemRv);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            msg = getArguments().getString("msg");
        }
    }

    public static UnderwayFragment newInstance(String msg){
        UnderwayFragment newsBlankFragment = new  UnderwayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        newsBlankFragment.setArguments(bundle);
        return newsBlankFragment;
    }
    @Override
    public void showMessage(String msg) {
        BaseToast.show(BaseFragment.getCurrentActivity(),msg);
    }

    @Override
    public void showLoading() {
        LoadingDialogUtil.show(BaseFragment.getCurrentActivity(),"加载中。。。");
    }

    @Override
    public void hideLoading() {
        LoadingDialogUtil.dismiss(getCurrentActivity());
    }

    @Override
    public <E> void setData(List<E> datas) {
        // The list is cast unchecked to TaskListInfo items and replaces the adapter's current
        // data.
        adapter.setNewData((List<StudentExtracurricularListDetailDetailInfo.TaskListInfo>) datas);
    }

    @Override
    public void finishRefresh() {
        refreshItemSrl.setRefreshing(false);
    }

    /**
     * Pull-to-refresh repeats the initial 1..20 request; the spinner stops only when finishRefresh
     * is called.
     */
    private class RefreshListener implements  SwipeRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh() {
            ( (ExtraTaskDetailPresenter)presenter).loadExtraTaskDetail(apiService,compositeDisposable,msg,1,20,0,1,true);
        }
    }

    protected ExtraTaskDetailPresenter createPresenter() {
        return new ExtraTaskDetailPresenter();
    }

    /**
     * Requests the startIndex..endIndex window with the flag false. This method does not move the
     * window; it changes only through increasePage, decreasePage or resetPage.
     */
    @Override
    public void onLoadMoreRequested() {
        ( (ExtraTaskDetailPresenter)presenter).loadExtraTaskDetail(apiService,compositeDisposable,msg,startIndex,endIndex,0,1,false);
    }

    @Override
    public void loadMoreEnd(boolean t) {
        adapter.loadMoreEnd(t);
    }

    @Override
    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    @Override
    public void enableLoadMore() {
        adapter.setEnableLoadMore(true);
    }

    @Override
    public void disableLoadMore() {
        adapter.setEnableLoadMore(false);
    }

    /**
     * Moves the window one page forward, so 21..40 becomes 41..60.
     */
    @Override
    public void increasePage() {
        startIndex += 20;
        endIndex += 20;
    }

    /**
     * Steps back one page but never below 21..40. From 41..60 it returns to 21..40, and from
     * 21..40 the result 1..20 is clamped back to 21..40.
     */
    @Override
    public void decreasePage() {
        startIndex -= 20;
        endIndex -= 20;
        if(startIndex < 21){
            startIndex = 21;
            endIndex = 40;
        }
    }

    @Override
    public void resetPage() {
        startIndex = 21;
        endIndex = 40;
    }

    @Override
    public <E> void addData(List<E> datas) {
        adapter.addData((Collection<? extends StudentExtracurricularListDetailDetailInfo.TaskListInfo>) datas);
    }

    @Override
    public void showEmptyView() {
        adapter.setEmptyView(R.layout.view_empty_data);
    }

    /**
     * The tapped task's ids are stored in static fields of ModelApplication, with userRole set to
     * "mine", before the activity starts. They are written even when the task turns out to be
     * stopped.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        StudentExtracurricularListDetailDetailInfo.TaskListInfo item = (StudentExtracurricularListDetailDetailInfo.TaskListInfo)adapter.getData().get(position);
        ModelApplication.lastCourse = item.getActID();
        ModelApplication.lastSection = item.getActTaskID();
        ModelApplication.userRole = "mine";
        // Only a task whose isStop value is 0 opens; any other value shows a toast instead.
        if(item.getIsStop() == 0){
            startActivity(new Intent(getCurrentActivity(), YRTaskModuleActivity.class));
        }else {
            BaseToast.show(getCurrentActivity(),"任务已停止");
        }
    }

    @Override
    public void onDestroy() {
        // Subscriptions are disposed before the base teardown runs.
        compositeDisposable.clear();
        super.onDestroy();
    }
}
