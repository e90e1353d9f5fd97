/*
 * Shows a pull-to-refresh, endlessly scrolling task list for the category given as "msg", loaded
 * through ExtraTaskPresenter.loadExtraTasks with the fixed trailing arguments 0 and 2, and opens
 * the task screen when a task that is not stopped is tapped. The first load and every refresh
 * request rows 1 to 20. Each load-more requests the pageStart..pageEnd window, which the presenter
 * side moves through increasePage, decreasePage and resetPage. One CompositeDisposable holds all
 * requests until onDestroy clears it.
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
import com.obdera.school.education.adapter.HaveOverFragmentAdapter;
import com.obdera.school.education.bean.StudentExtracurricularListDetailDetailInfo;
import com.obdera.school.education.presenter.extracurricular.ExtraTaskPresenter;
import com.obdera.school.education.view.activity.YRTaskModuleActivity;
import com.obdera.school.education.view.view.ExtracurricularView;
import com.obdera.school.phone.ui.ModelApplication;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Collection;
import java.util.List;

public class HaveOverFragment extends IBaseMvpFragment implements ExtracurricularView, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener{
    @BindView(R.id.srl_refresh_item)
    SwipeRefreshLayout refreshItemSrl;
    @BindView(R.id.rv_show_item)
    RecyclerView showItemRv;
    @BindColor(R.color.color_ffebebeb)
    int dividerColor;
    /**
     * Set only from the "msg" argument; it remains null if the fragment was created without
     * arguments.
     */
    private String msg;
    private ApiService request = new ApiService();
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Next load-more window, starting just after the first page of 20; pageEnd stays pageStart +
     * 19 after every change.
     */
    private int pageStart = 20+1;
    private int pageEnd = 20+20;
    private HaveOverFragmentAdapter adapter;

    /**
     * Builds a fresh presenter on every call through createPresenter.
     */
    protected BasePresenter bindLeftButton() {
        return createPresenter();
    }


    @Override
    protected boolean hasTitleBar() {
        // Unlike AllTaskFragment, the base implementation is not consulted at all.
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
        refreshItemSrl.setOnRefreshListener(new HaveOverRefreshListener());
    }

    /**
     * Issues the first load, rows 1 to 20 with the final flag true, identical to the refresh
     * request. It requires the inherited presenter to be an ExtraTaskPresenter.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        ((ExtraTaskPresenter) presenter).loadExtraTasks(request, disposables, msg,1,20,0,2,true);
    }


    @Override
    protected void initData() {
        super.initData();
        // The adapter exists only once initData runs; every data and load-more callback uses it.
        adapter = new HaveOverFragmentAdapter();
        showItemRv.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, showItemRv);
        // No empty layout is set here; it appears only once showEmptyView is called.
        adapter.setOnItemClickListener(this);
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
     * Stores the category in the arguments Bundle so onCreate can read it back, including after
     * the system recreates the fragment.
     */
    public static HaveOverFragment newInstance(String msg) {
        HaveOverFragment fragment = new HaveOverFragment();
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
        // Replaces the list; the unchecked cast lets a wrongly typed list through until an item is
        // read.
        adapter.setNewData((List<StudentExtracurricularListDetailDetailInfo.TaskListInfo>) datas);
    }

    @Override
    public void finishRefresh() {
        // Ends the spinner started by a swipe; refresh itself never clears it.
        refreshItemSrl.setRefreshing(false);
    }


    /**
     * Uses the current window with the final flag false, unlike the first load and refresh.
     */
    @Override
    public void onLoadMoreRequested() {
        ((ExtraTaskPresenter) presenter).loadExtraTasks(request, disposables, msg,pageStart, pageEnd,0,2,false);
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
     * Example: 21..40 becomes 41..60.
     */
    @Override
    public void increasePage() {
        pageStart +=20;
        pageEnd +=20;
    }

    /**
     * Steps back by 20 with a floor of 21..40. Example: from 41..60 to 21..40; from 21..40, 1..20
     * is clamped back to 21..40.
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
        // Adds the page after the current rows, with the same unchecked cast as setData.
        adapter.addData((Collection<? extends StudentExtracurricularListDetailDetailInfo.TaskListInfo>) data);
    }

    @Override
    public void showEmptyView() {
        adapter.setEmptyView(R.layout.view_empty_data);
    }



    protected ExtraTaskPresenter createPresenter() {
        return new ExtraTaskPresenter();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the tapped row from the adapter given to the callback.
        StudentExtracurricularListDetailDetailInfo.TaskListInfo info = (StudentExtracurricularListDetailDetailInfo.TaskListInfo) adapter.getData().get(position);
        // These static fields are updated even when the task turns out to be stopped.
        ModelApplication.lastCourse = info.getActID();
        ModelApplication.lastSection = info.getActTaskID();
        // Only an isStop of 0 opens YRTaskModuleActivity, with no extras on the Intent; any other
        // value shows a toast.
        if (info.getIsStop() == 0) {
            startActivity(new Intent(getCurrentActivity(), YRTaskModuleActivity.class));
        } else {
            ToastUtil.show(getCurrentActivity(), "任务已停止");
        }

    }

    /**
     * {@link #onRefresh()}
     * 刷新
     */
    private class HaveOverRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        /**
         * Repeats the first-page request (1..20, flag true) and does not reset the load-more
         * window.
         */
        @Override
        public void onRefresh() {
            ((ExtraTaskPresenter) presenter).loadExtraTasks(request, disposables, msg,1, 20, 0,2,true);
        }
    }
    @Override
    public void onDestroy() {
        // Clearing disposes every pending request before teardown, so none reports back to the
        // destroyed fragment.
        disposables.clear();
        super.onDestroy();
    }

}
