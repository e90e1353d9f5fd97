/*
 * Shows a pull-to-refresh, endlessly scrolling list of tasks for the category passed in as "msg",
 * and opens the task screen when a task that is not stopped is tapped. The fragment is the view
 * side of a presenter pair: it asks TaskListPresenter for rows, and results come back through the
 * ExtracurricularView callbacks (setData, addData, loading, load-more and page-window methods).
 * The first load and every refresh ask for rows 1 to 20, while each load-more asks for the
 * pageStart..pageEnd window, which starts at 21..40 and moves in steps of 20. All requests share
 * one CompositeDisposable, which is cleared in onDestroy.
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

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.base.view.fragment.IBaseMvpFragment;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.adapter.AllTaskFragmentAdapter;
import com.obdera.school.education.bean.StudentExtracurricularListDetailDetailInfo;
import com.obdera.school.education.presenter.extracurricular.TaskListPresenter;
import com.obdera.school.education.view.activity.YRTaskModuleActivity;
import com.obdera.school.education.view.view.ExtracurricularView;
import com.obdera.school.phone.ui.ModelApplication;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Collection;
import java.util.List;

public class AllTaskFragment extends IBaseMvpFragment implements ExtracurricularView, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener{
    @BindView(R.id.srl_refresh_item)
    SwipeRefreshLayout refreshItemSrl;
    @BindView(R.id.rv_show_item)
    RecyclerView showItemRv;
    @BindColor(R.color.prev_next_month_day_color)
    int dividerColor;

    /**
     * Category key read from the "msg" argument in onCreate; it stays null when no arguments were
     * set and is passed unchanged to every load.
     */
    private String msg;
    private ApiService request = new ApiService();
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Window for the next load-more; the first page 1..20 is requested separately, so the window
     * starts at 21..40, and every method that moves it keeps pageEnd equal to pageStart + 19.
     */
    private int pageStart = 20+1;
    private int pageEnd = 20+20;
    private AllTaskFragmentAdapter adapter;

    /**
     * Returns a new presenter on each call, because createPresenter constructs one every time.
     */
    protected BasePresenter bindLeftButton() {
        return createPresenter();
    }


    @Override
    protected boolean hasTitleBar() {
        // The base result is discarded; this fragment always reports that it has no title bar.
        super.hasTitleBar();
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
        DividerItemDecoration decoration = new DividerItemDecoration(getCurrentActivity(), LinearLayoutManager.VERTICAL);
        showItemRv.addItemDecoration(decoration);
        //刷新
        refreshItemSrl.setOnRefreshListener(new AllTaskRefreshListener());
    }

    /**
     * Starts the first load: rows 1 to 20 with the final flag true, the same request the refresh
     * listener sends. The cast requires the base class's presenter to be a TaskListPresenter.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        ((TaskListPresenter) presenter).loadTaskList(request, disposables, msg, 1, 20, 0,0,true);
    }


    @Override
    protected void initData() {
        super.initData();
        // setData, addData and every load-more callback go through this adapter, so they depend on
        // initData having run first.
        adapter = new AllTaskFragmentAdapter();
        showItemRv.setAdapter(adapter);
        // Registers this fragment as the load-more listener, so reaching the end of the list calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, showItemRv);
        adapter.setOnItemClickListener(this);
        // The empty layout is installed up front here; showEmptyView installs the same layout
        // again.
        adapter.setEmptyView(R.layout.view_empty_data);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            msg = arguments.getString("msg");
        }
    }

    /**
     * Puts the category into the arguments Bundle, so onCreate can read it again when the system
     * recreates the fragment.
     */
    public static AllTaskFragment newInstance(String msg) {
        AllTaskFragment fragment = new AllTaskFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.show(getCurrentActivity(), msg);
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(getCurrentActivity(), "加载中。。。");
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss(getCurrentActivity());
    }
    @Override
    public < E> void setData(List<E> datas) {
        // Replaces all rows. The cast is unchecked, so a list of another element type is accepted
        // here and fails only when the adapter reads an item.
        adapter.setNewData((List<StudentExtracurricularListDetailDetailInfo.TaskListInfo>) datas);
    }

    @Override
    public void finishRefresh() {
        // Stops the refresh spinner; the refresh listener never stops it itself.
        refreshItemSrl.setRefreshing(false);
    }

    protected TaskListPresenter createPresenter() {
        return new TaskListPresenter();
    }

    /**
     * Asks for the current pageStart..pageEnd window. The window changes only in increasePage,
     * decreasePage and resetPage.
     */
    @Override
    public void onLoadMoreRequested() {
        ((TaskListPresenter) presenter).loadTaskList(request, disposables, msg,pageStart, pageEnd,0,0,false);
    }

    @Override
    public void loadMoreEnd(boolean isLoadFail) {
        adapter.loadMoreEnd(isLoadFail);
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
     * Moves the window forward by one page of 20. Example: 21..40 becomes 41..60, then 61..80.
     */
    @Override
    public void increasePage() {
        pageStart +=20;
        pageEnd +=20;
    }

    /**
     * Steps back by 20 but never below 21..40. Example: 41..60 becomes 21..40; from 21..40 it
     * would reach 1..20, which the clamp turns back into 21..40.
     */
    @Override
    public void decreasePage() {
        pageStart -=20;
        pageEnd -=20;
        if (pageStart < 20+1) {
            pageStart = 20+1;
            pageEnd = 40;
        }
    }

    /**
     * Restores the initial window; refreshing does not call this by itself.
     */
    @Override
    public void resetPage() {
        pageStart = 20+1;
        pageEnd = 40;
    }

    @Override
    public < E> void addData(List<E> data) {
        // Appends a page below the current rows, with the same unchecked cast as setData.
        adapter.addData((Collection<? extends StudentExtracurricularListDetailDetailInfo.TaskListInfo>) data);
    }

    @Override
    public void showEmptyView() {
        adapter.setEmptyView(R.layout.view_empty_data);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
       // Takes the row from the adapter passed in at the clicked position.
       StudentExtracurricularListDetailDetailInfo.TaskListInfo info = (StudentExtracurricularListDetailDetailInfo.TaskListInfo) adapter.getData().get(position);
        // Both static fields are written before the stop check, so tapping a stopped task still
        // overwrites them.
        ModelApplication.lastCourse = info.getActID();
        ModelApplication.lastSection = info.getActTaskID();
            // An isStop of 0 opens YRTaskModuleActivity; any other value only shows a toast. The
            // Intent carries no extras.
            if (info.getIsStop() == 0) {
                startActivity(new Intent(getCurrentActivity(), YRTaskModuleActivity.class));
            } else {
                ToastUtil.show(getCurrentActivity(),"任务已停止");
            }

    }

    /**
     * {@link #onRefresh()}
     * 刷新
     */
    private class AllTaskRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        /**
         * Sends the same request as the first load (rows 1 to 20, flag true). The load-more window
         * is left unchanged here.
         */
        @Override
        public void onRefresh() {
            ((TaskListPresenter) presenter).loadTaskList(request, disposables, msg, 1, 20, 0,0,true);
        }
    }
    @Override
    public void onDestroy() {
        // Disposing the pending requests first means no late result calls back into this fragment
        // after it is torn down.
        disposables.clear();
        super.onDestroy();
    }

}
