/*
 * Shows a pull-to-refresh, endlessly scrolling task list for the category given as "msg", loaded
 * through ExtraTaskPagePresenter.loadExtraTaskPage with the fixed trailing arguments 0 and 3, and
 * opens the task screen when a task that is not stopped is tapped. The first load and each refresh
 * request rows 1 to 20. Load-more requests the pageStart..pageEnd window, which increasePage,
 * decreasePage and resetPage move through the ExtracurricularView interface. All requests are
 * collected in one CompositeDisposable, cleared in onDestroy.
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
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.base.view.fragment.IBaseMvpFragment;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.adapter.NoStartFragmentAdapter;
import com.obdera.school.education.bean.StudentExtracurricularListDetailDetailInfo;
import com.obdera.school.education.presenter.extracurricular.ExtraTaskPagePresenter;
import com.obdera.school.education.view.activity.YRTaskModuleActivity;
import com.obdera.school.education.view.view.ExtracurricularView;
import com.obdera.school.phone.ui.ModelApplication;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Collection;
import java.util.List;

public class NoStartFragment extends IBaseMvpFragment implements ExtracurricularView, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener{
    @BindView(R.id.srl_refresh_item)
    SwipeRefreshLayout refreshItemSrl;
    @BindView(R.id.rv_show_item)
    RecyclerView showItemRv;
    @BindColor(R.color.color_ffebebeb)
    int dividerColor;
    /**
     * Filled from the "msg" argument in onCreate; null when no arguments exist, and sent as-is
     * with every load.
     */
    private String msg;
    private ApiService request = new ApiService();
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Window for the next load-more, beginning right after the first 20 rows; each change keeps
     * pageEnd at pageStart + 19.
     */
    private int pageStart = 20+1;
    private int pageEnd = 20+20;
    private NoStartFragmentAdapter adapter;

    /**
     * Each call yields a new presenter, since createPresenter constructs one every time.
     */
    protected BasePresenter bindLeftButton() {
        return createPresenter();
    }


    @Override
    protected boolean hasTitleBar() {
        // Always reports no title bar, without asking the base class.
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
        refreshItemSrl.setOnRefreshListener(new NoStartRefreshListener());

    }

    /**
     * First load: rows 1 to 20 with the final flag true, the same call the refresh listener makes.
     * The cast requires the inherited presenter to be an ExtraTaskPagePresenter.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        ((ExtraTaskPagePresenter) presenter).loadExtraTaskPage(request, disposables, msg,1,20,0,3,true);
    }


    @Override
    protected void initData() {
        super.initData();
        // The data and load-more callbacks all go through this adapter, so they need initData to
        // have run.
        adapter = new NoStartFragmentAdapter();
        showItemRv.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, showItemRv);
        // No empty layout is installed here; showEmptyView adds it later.
        adapter.setOnItemClickListener(this);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            msg = arguments.getString("msg");
            // Logs the received category; nothing is logged when there are no arguments.
            LogUtil.log("--->"+msg);
        }
    }

    /**
     * Keeps the category in the arguments Bundle, which onCreate reads back, including after the
     * fragment is recreated.
     */
    public static NoStartFragment newInstance(String msg) {
        NoStartFragment fragment = new NoStartFragment();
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
        // Swaps in a full new list. The unchecked cast means a list of the wrong type fails only
        // when an item is read.
        adapter.setNewData((List<StudentExtracurricularListDetailDetailInfo.TaskListInfo>) datas);
    }

    @Override
    public void finishRefresh() {
        // Stops the swipe spinner, which the refresh listener leaves running.
        refreshItemSrl.setRefreshing(false);
    }


    /**
     * Requests the current window with the final flag false, unlike the first-page loads.
     */
    @Override
    public void onLoadMoreRequested() {
        ((ExtraTaskPagePresenter) presenter).loadExtraTaskPage(request, disposables, msg,pageStart, pageEnd,0,3,false);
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
     * Example: the window goes from 21..40 to 41..60.
     */
    @Override
    public void increasePage() {
        pageStart +=20;
        pageEnd +=20;
    }

    /**
     * Goes back 20 rows but not below 21..40. Example: 41..60 becomes 21..40; from 21..40, the
     * result 1..20 is clamped back to 21..40.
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

    @Override
    public void resetPage() {
        pageStart = 20+1;
        pageEnd = 40;
    }

    @Override
    public < E> void addData(List<E> data) {
        // Appends the page to the existing rows, with the same unchecked cast as setData.
        adapter.addData((Collection<? extends StudentExtracurricularListDetailDetailInfo.TaskListInfo>) data);
    }

    @Override
    public void showEmptyView() {
        adapter.setEmptyView(R.layout.view_empty_data);
    }



    protected ExtraTaskPagePresenter createPresenter() {
        return new ExtraTaskPagePresenter();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Gets the tapped row from the adapter handed to the callback.
        StudentExtracurricularListDetailDetailInfo.TaskListInfo info = (StudentExtracurricularListDetailDetailInfo.TaskListInfo) adapter.getData().get(position);
        // These static fields are written before the stop check, so a stopped task also overwrites
        // them.
        ModelApplication.lastCourse = info.getActID();
        ModelApplication.lastSection = info.getActTaskID();
            // An isStop of 0 opens YRTaskModuleActivity with an Intent that carries no extras; any
            // other value only shows a toast.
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
    private class NoStartRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        /**
         * Sends the same first-page request as initListeners and leaves the load-more window as it
         * is.
         */
        @Override
        public void onRefresh() {
            ((ExtraTaskPagePresenter) presenter).loadExtraTaskPage(request, disposables, msg,1, 20, 0,3,true);
        }
    }
    @Override
    public void onDestroy() {
        // Disposes every pending request before teardown, so no result reaches the fragment after
        // it is destroyed.
        disposables.clear();
        super.onDestroy();
    }

}
