/*
 * Lists the DatumListBean items that ExpandPresenter loads for the cwareID and videoID intent
 * extras, and opens the one the user taps. initListeners requests the chapters into datumList, the
 * list the adapter is built on, and pull-to-refresh repeats that request. Tapping a type 2 item
 * asks ServerIpManager for a second address and waits for the "save_second_ip" event, where
 * getSecondPath builds the URL and plays it. Other types open in OpenPdfActivity. selectedDatum
 * carries the tapped item from the click to that event.
 */
package com.obdera.school.pay.view;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.view.activity.BaseMvpActivity;
import com.obdera.school.base.view.activity.MyBaseActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.expandmodule.adapter.StudentExpandAdapter;
import com.obdera.school.expandmodule.bean.ExpandInfo;
import com.obdera.school.expandmodule.presenter.ExpandPresenter;
import com.obdera.school.expandmodule.server.ServerIpManager;
import com.obdera.school.expandmodule.view.activity.OpenPdfActivity;
import com.obdera.school.expandmodule.view.expand.ExpandView;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.frame.util.NetworkUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class MeOrderActivity extends BaseMvpActivity implements ExpandView, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.rv_show_item)
    RecyclerView showItemRv;
    @BindView(R.id.srl_refresh_item)
    SwipeRefreshLayout refreshItemSrl;

    private StudentExpandAdapter adapter;
    private List<ExpandInfo.ChapterListBean.DatumListBean> datumList = new ArrayList<>();

    private String cwareId;
    private String videoId;
    private String title;

    /**
     * One parameter object is reused for every chapter load, both at startup and on
     * pull-to-refresh.
     */
    private ApiService requestParams = new ApiService();
    /**
     * Set on each item click and read later by getSecondPath, which has no other way to know which
     * item the address was requested for.
     */
    private ExpandInfo.ChapterListBean.DatumListBean selectedDatum;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to createExpandPresenter so a subclass can supply its own ExpandPresenter;
        // initListeners and RefreshListener cast presenter to that type.
        return createExpandPresenter();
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
        // A missing extra leaves the field null, and that null is passed on to loadChapters or
        // setTitle.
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
        // The chapter request is made only when a connection is detected. Offline, the list stays
        // empty and only a toast appears.
        if (NetworkUtil.isConnected(this)) {
            ((ExpandPresenter) presenter).loadChapters(requestParams, datumList, cwareId, videoId, true);
        } else {
            ToastUtil.show(this, "无法联网，请检查手机网络连接！");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        adapter = new StudentExpandAdapter(R.layout.item_expand_recyclerview, datumList);
        showItemRv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        refreshItemSrl.setOnRefreshListener(new RefreshListener());
        // setRefreshing(true) only shows the spinner and does not call the OnRefreshListener, so
        // no second load starts here.
        if (NetworkUtil.isConnected(this)) {
            startRefresh();
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public void showLoading() {
        // The dialog is attached to whatever activity MyBaseActivity.getCurrent returns rather
        // than to this one, and hideLoading dismisses it the same way.
        LoadingDialog.show(MyBaseActivity.getCurrent(), "正在加载中...");
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss(MyBaseActivity.getCurrent());
    }


    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            ((ExpandPresenter) presenter).loadChapters(requestParams, datumList, cwareId, videoId, true);
        }
    }

    public void startRefresh() {
        refreshItemSrl.setRefreshing(true);
    }

    @Override
    public void hideRefreshing() {
        refreshItemSrl.setRefreshing(false);
    }

    @Override
    public <E> void showData(List<E> list) {
        // Unchecked cast: callers must pass a list of DatumListBean, otherwise a
        // ClassCastException surfaces later when an item is read as that type.
        adapter.setNewData((List<ExpandInfo.ChapterListBean.DatumListBean>) list);
    }

    protected ExpandPresenter createExpandPresenter() {
        return new ExpandPresenter();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        selectedDatum = (ExpandInfo.ChapterListBean.DatumListBean) adapter.getData().get(position);

        String datumType = String.valueOf(selectedDatum.getDatumType());
        if (StringUtil.isNotEmpty(datumType)) {
            // Type 2 items need a second server address before they can play; any other type is
            // opened by URL as a document.
            if (2 == selectedDatum.getDatumType()) {
                ServerIpManager.getInstance().requestSecondIp();
                // The dialog stays up until getSecondPath receives a non-empty address.
                showLoading();

            } else {
                Intent i = new Intent(this, OpenPdfActivity.class);
                i.putExtra("fileUrl", selectedDatum.getDatumUrl());
                i.putExtra("fileName", selectedDatum.getDatumName());
                startActivity(i);

            }
        }


    }

    @Subscriber(tag = "save_second_ip")
    public void getSecondPath(String secondIp) {
        if (StringUtil.isNotEmpty(secondIp)) {
            hideLoading();
            String path = "http://" + secondIp + selectedDatum.getRsc_swf_pathNew();
            ResourceOpener.getInstance().playVideo(path, this, selectedDatum.getDatumType());

        }
    }

}
