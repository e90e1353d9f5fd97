/*
 * Shows the same chapter materials as StudentsExpandActivity, but with the adapter's load-more
 * hook and without item clicks. The first load and every pull-to-refresh call
 * ExpandPresenter.loadChapters with true, and a load-more request calls it with false. Refresh
 * switches load-more off before reloading, and showData marks load-more as ended after each
 * result, so the hook stays quiet once the data is shown.
 */
package com.obdera.school.expandmodule.view.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.view.activity.BaseMvpActivity;
import com.obdera.school.base.view.activity.MyBaseActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.expandmodule.adapter.StudentExpandAdapter;
import com.obdera.school.expandmodule.bean.ExpandInfo;
import com.obdera.school.expandmodule.presenter.ExpandPresenter;
import com.obdera.school.expandmodule.view.expand.ExpandView;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.frame.util.NetworkUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生拓展模块页面
 */

public class StudentsExpandActivityTest extends BaseMvpActivity
        implements ExpandView {

    @BindView(R.id.rv_show_item)
    RecyclerView showItemRv;
    @BindView(R.id.srl_refresh_item)
    SwipeRefreshLayout refreshItemSrl;

    private String cwareId;
    private String videoId;
    private String title;

    private List<ExpandInfo.ChapterListBean.DatumListBean> datumList = new ArrayList<>();
    private StudentExpandAdapter adapter;
    private ApiService loader = new ApiService();

    @Override
    protected BasePresenter createPresenter() {
        // Always an ExpandPresenter, which the casts in the listeners rely on.
        return createPresenter4();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_expand;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initParams() {
        super.initParams();
        cwareId = getIntent().getStringExtra("cwareID");
        videoId = getIntent().getStringExtra("videoID");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(title);
        showItemRv.setLayoutManager(new LinearLayoutManager(this));
        showItemRv.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // When offline only a toast is shown and no load starts.
        if (!NetworkUtil.isConnected(this)) {
            ToastUtil.show(this, "无法联网，请检查手机网络连接！");
        } else {
             ((ExpandPresenter)presenter).loadChapters(loader,datumList,cwareId,videoId,true);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        adapter = new StudentExpandAdapter(R.layout.item_expand_recyclerview, datumList);
        showItemRv.setAdapter(adapter);

        // The adapter calls TestLoadMoreListener when showItemRv scrolls to the end of the list.
        adapter.setOnLoadMoreListener(new TestLoadMoreListener(),showItemRv);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        refreshItemSrl.setOnRefreshListener(new TestRefreshListener());
        if (NetworkUtil.isConnected(this)) {
            showRefreshing();
        }
    }


    /**
     * Stops the adapter from asking for more items; TestRefreshListener calls it before each
     * reload.
     */
    public void disableLoadMore(){
        adapter.setEnableLoadMore(false);
    }

    public void showRefreshing(){
        refreshItemSrl.setRefreshing(true);
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.show(this, message);
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(MyBaseActivity.getCurrent(), "加载中。。。");
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss(MyBaseActivity.getCurrent());
    }

    @Override
    public void hideRefreshing() {
        refreshItemSrl.setRefreshing(false);
    }

    @Override
    public <E> void showData(List<E> datas) {
        // Replaces the whole list instead of appending to it.
        adapter.setNewData((List<ExpandInfo.ChapterListBean.DatumListBean>) datas);
        // The material list is not paged: each load brings all of it, so there is no more to load.
        adapter.loadMoreEnd();
    }



    protected ExpandPresenter createPresenter4() {
        return new ExpandPresenter();
    }

    private class TestLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
        /**
         * Asks the presenter for more with false, unlike the true that the first load and refresh
         * pass.
         */
        @Override
        public void onLoadMoreRequested(){
            ((ExpandPresenter)presenter).loadChapters(loader,datumList,cwareId,videoId,false);
        }
    }

    private class TestRefreshListener implements SwipeRefreshLayout.OnRefreshListener{
        @Override
        public void onRefresh() {
            // Load-more is switched off before the reload starts, so it does not fire while the
            // refresh runs.
            disableLoadMore();
            ((ExpandPresenter)presenter).loadChapters(loader,datumList,cwareId,videoId,true);
        }
    }

}
