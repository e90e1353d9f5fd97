/*
 * Lists the extension materials of a courseware, named by the extras cwareID, videoID and title,
 * and opens the item that is tapped. ExpandPresenter loads the chapters through ApiService on
 * start and on pull-to-refresh, and reports back through the ExpandView methods. Tapping a type-2
 * item asks ServerIpManager for a second address and waits for the "save_second_ip_and_msg" event,
 * whose handler builds a video URL for ResourceOpener; other types open OpenPdfActivity.
 * getIpCome, fed by the "IPSERVER_TaskListFragment" event, fetches an HLS path for currentDatum
 * and starts StudentsExpandVideoActivity.
 */
package com.obdera.school.expandmodule.view.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.view.activity.BaseMvpActivity;
import com.obdera.school.base.view.activity.MyBaseActivity;
import com.obdera.school.expandmodule.view.activity.StudentsExpandVideoActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.expandmodule.adapter.StudentExpandAdapter;
import com.obdera.school.expandmodule.bean.ExpandInfo;
import com.obdera.school.expandmodule.presenter.ExpandPresenter;
import com.obdera.school.expandmodule.server.ServerIpManager;
import com.obdera.school.expandmodule.view.expand.ExpandView;
import com.obdera.school.golessons.ui.golesson.LessonsDetailListAct;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.prepare.entity.gson.GsonHLSPath;
import com.obdera.school.prepare.util.PrepareRequest;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.frame.util.NetworkUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class StudentsExpandActivity extends BaseMvpActivity
        implements ExpandView,BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rv_show_item)
    RecyclerView showItemRv;
    @BindView(R.id.srl_refresh_item)
    SwipeRefreshLayout refreshItemSrl;

    private String cwareId;
    private String videoId;
    private String title;

    /**
     * The same list goes to both the presenter and the adapter. showData then replaces the
     * adapter's data with the list the presenter passes back.
     */
    private List<ExpandInfo.ChapterListBean.DatumListBean> datumList = new ArrayList<>();
    private StudentExpandAdapter adapter;
    private ApiService loader = new ApiService();

    /**
     * Item tapped last. The event handlers read it when the async reply arrives, so onItemClick
     * must have set it before any reply comes in.
     */
    private ExpandInfo.ChapterListBean.DatumListBean currentDatum;
    /**
     * Package-private because ServerIpCallback, which is in the same package, writes it from its
     * worker thread.
     */
    String serverIp;

    /**
     * Always an ExpandPresenter, which the (ExpandPresenter) casts in this class rely on.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createPresenter3();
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
        // When offline only a toast is shown and no load starts; initEvents also skips the spinner
        // in that case.
        if (!NetworkUtil.isConnected(this)) {
            ToastUtil.show(this, "无法联网，请检查手机网络连接！");
        } else {
            ((ExpandPresenter) presenter).loadChapters(loader, datumList, cwareId, videoId, true);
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
        refreshItemSrl.setOnRefreshListener(new ExpandRefreshListener());
        // The spinner stays on until the presenter calls hideRefreshing.
        if (NetworkUtil.isConnected(this)) {
            showRefreshing();
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.show(this, message);
    }

    @Override
    public void showLoading() {
        // The dialog is shown on whichever activity MyBaseActivity reports as current, which is
        // not necessarily this one.
        LoadingDialog.show(MyBaseActivity.getCurrent(), "加载中。。。");
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss(MyBaseActivity.getCurrent());
    }

    public void showRefreshing() {
        refreshItemSrl.setRefreshing(true);
    }

    @Override
    public void hideRefreshing() {
        refreshItemSrl.setRefreshing(false);
    }

    @Override
    public <E> void showData(List<E> datas) {
        // Unchecked cast: the presenter must pass DatumListBean items, or a ClassCastException
        // appears only later, when the adapter reads them.
        adapter.setNewData((List<ExpandInfo.ChapterListBean.DatumListBean>) datas);
    }


    protected ExpandPresenter createPresenter3() {
        return new ExpandPresenter();
    }

    /**
     * Pull-to-refresh repeats the first load with the same arguments.
     */
    private class ExpandRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            ((ExpandPresenter) presenter).loadChapters(loader, datumList,
                    cwareId, videoId, true);
        }
    }

    /**
     * recyclerview item click
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        currentDatum = (ExpandInfo.ChapterListBean.DatumListBean) adapter.getData().get(position);
        // String.valueOf never yields an empty string here, so the datum type alone decides the
        // branch.
        if (StringUtil.isNotEmpty(String.valueOf(currentDatum.getDatumType()))) {
            // Type 2 is played as video. The loading dialog stays up until getSecondPath receives
            // the reply, or the empty string that a failed request posts.
            if (2 == currentDatum.getDatumType()) {
                ServerIpManager.getInstance().requestSecondIpAndMsg();
                showLoading();
            } else {
                // Any other type opens as a PDF, with its URL and name passed as the extras
                // OpenPdfActivity reads.
                Intent intent = new Intent(this, OpenPdfActivity.class);
                intent.putExtra("fileUrl", currentDatum.getDatumUrl());
                intent.putExtra("fileName", currentDatum.getDatumName());
                startActivity(intent);
            }

        }
    }


    @Subscriber(tag = "save_second_ip_and_msg")
    public void getSecondPath(String json) {
        DebugLog.info(StudentsExpandActivity.class.getSimpleName(), json);
        hideLoading();
        if (StringUtil.isNotEmpty(json)) {
            DebugLog.info(StudentsExpandActivity.class.getSimpleName(), json);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonObject != null && jsonObject.optInt("code") == 1) {
                String serverIp = jsonObject.optString("serverIp");
                String msg = "";
                try {
                    JSONObject tempObj = new JSONObject(jsonObject.optString("timeParam"));
                    msg = tempObj.optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String time = DateUtils.format(new Date());
                String rsc_swf_pathNew = currentDatum.getRsc_swf_pathNew();
                String videoUrl;
                // append to the path's query string if it already has one
                if (rsc_swf_pathNew != null && rsc_swf_pathNew.contains("?")) {
                    videoUrl = "http://" + serverIp +
                            rsc_swf_pathNew
                            + "&sid=" + PageExtra.getSid()
                            + "&time=" + time
                            + "&msg=" + msg;
                } else {
                    videoUrl = "http://" + serverIp +
                            rsc_swf_pathNew
                            + "?sid=" + PageExtra.getSid()
                            + "&time=" + time
                            + "&msg=" + msg;
                }

                DebugLog.info(StudentsExpandActivity.class.getSimpleName(), videoUrl);
                // The built URL goes to the player together with the item's datum type.
                ResourceOpener.getInstance().playVideo(videoUrl, this, currentDatum.getDatumType());
            }
        }
    }

    /**
     * 接收服务器ip
     **/
    @Subscriber(tag = "IPSERVER_TaskListFragment")
    public void getIpCome(String ip) {
        LoadingDialog.dismiss(this);
        final String url = "http://" + ip;
        //传递cwareId和datumID动态获取源文件路径
        DebugLog.debug(LessonsDetailListAct.TAG, "cwareID::" + cwareId);
        RequestHelper.request(new PrepareRequest().getHlsPathUrl("" + cwareId, ""+currentDatum.getDatumID()), new RequestHelper.HttpCallback() {

            @Override
            public void onSuccess(String json) {
                LoadingDialog.dismiss();
                if (TextUtils.isEmpty(json)) {
                    ToastUtil.show(StudentsExpandActivity.this, "播放地址为空");
                } else {
                    GsonParser parser = new GsonParser();
                    GsonHLSPath hlsPath = parser.parse(json, GsonHLSPath.class);
                    // Playback starts only when the code is 1 and pathForHLS is non-empty;
                    // rsc_source is forwarded unchanged.
                    if (hlsPath.code == 1 && !TextUtils.isEmpty( hlsPath.pathForHLS)){
                        String playfile = url +  hlsPath.pathForHLS;
                        Intent intent = new Intent(StudentsExpandActivity.this, StudentsExpandVideoActivity.class);
                        intent.putExtra("rsc_source", hlsPath.rsc_source);
                        intent.putExtra("url", playfile);
                        startActivity(intent);
                    }else{
                        ToastUtil.show(StudentsExpandActivity.this, "播放地址获取失败");
                    }
                }
            }
            @Override
            public void onFailure() {
                LoadingDialog.dismiss();
                ToastUtil.show(StudentsExpandActivity.this, "数据获取失败");
            }
        },10000);

    }

}
