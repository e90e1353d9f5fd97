/*
 * Activity that shows the chapters of one courseware using ExpandPresenter and
 * StudentExpandAdapter. The courseware id, video id and title come from intent extras in
 * initParams, which must run before the first load. A full reload (flag true) runs at startup when
 * online and on swipe-to-refresh. Paging (flag false) runs when the adapter asks for more. All
 * loads share datumList, which the adapter also displays.
 */
package com.obdera.school.liveplayermodule.view.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.view.activity.BaseMvpActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.expandmodule.adapter.StudentExpandAdapter;
import com.obdera.school.expandmodule.bean.ExpandInfo;
import com.obdera.school.expandmodule.presenter.ExpandPresenter;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.liveplayermodule.view.contract.LivePlayerView;
import com.obdera.frame.util.NetworkUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class LivePlayerListActivityTest extends BaseMvpActivity implements LivePlayerView {
    @BindView(R.id.rv_show_item)
    RecyclerView showItemRv;
    @BindView(R.id.srl_refresh_item)
    SwipeRefreshLayout refreshItemSrl;
    private StudentExpandAdapter expandAdapter;
    private List<ExpandInfo.ChapterListBean.DatumListBean> datumList = new ArrayList<>();
    private ApiService checker = new ApiService();
    private String cwareId;
    private String videoId;
    private String title;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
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
        // getStringExtra returns null when an extra is missing, and such a null id is then passed
        // on to every loadChapters call.
        cwareId = getIntent().getStringExtra("cwareID");
        videoId = getIntent().getStringExtra("videoID");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initView() {
        super.initView();
        // A missing title extra leaves title null here.
        setTitle(title);
        showItemRv.setLayoutManager(new LinearLayoutManager(this));
        // Uses the two-argument divider, unlike the list activity, which also passes spacing and
        // colour.
        showItemRv.addItemDecoration(new DividerItemDecoration(this, 1));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // When offline, only a toast is shown, and a refresh or load-more is needed to fetch
        // anything.
        if (!NetworkUtil.isConnected(this)) {
            ToastUtil.showToast(this, "无法联网，请检查手机网络连接！");
        } else {
            ((ExpandPresenter) presenter).loadChapters(checker, datumList, cwareId, videoId, true);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The adapter shares datumList, so rows appear as loads fill that list.
        expandAdapter = new StudentExpandAdapter(R.layout.item_expand_recyclerview, datumList);
        showItemRv.setAdapter(expandAdapter);
        // Load-more is tied to showItemRv, so scrolling to the end calls LoadMoreHandler.
        expandAdapter.setOnLoadMoreListener(new LoadMoreHandler(), showItemRv);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        refreshItemSrl.setOnRefreshListener(new RefreshHandler());
        if (NetworkUtil.isConnected(this)) {
            startRefreshing();
        }
    }

    /**
     * 禁用加载更多
     */
    public void disableLoadMore() {
        // Only disables paging, and no method in this class sets it back to true.
        expandAdapter.setEnableLoadMore(false);
    }

    /**
     * 开始加载中动画
     */
    public void startRefreshing() {
        refreshItemSrl.setRefreshing(true);
    }


    protected ExpandPresenter newPresenter() {
        return new ExpandPresenter();
    }

    /**
     * 刷新处理
     */
    private class RefreshHandler implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // Paging is switched off before the full reload (true) starts.
            disableLoadMore();
            ((ExpandPresenter) presenter).loadChapters(checker, datumList, cwareId, videoId, true);
        }
    }

    /**
     * 加载更多
     */
    private class LoadMoreHandler implements BaseQuickAdapter.RequestLoadMoreListener {

        /**
         * The false flag separates a page request from the full reload that RefreshHandler makes.
         */
        @Override
        public void onLoadMoreRequested() {
            ((ExpandPresenter) presenter).loadChapters(checker, datumList, cwareId, videoId, false);
        }
    }

}
