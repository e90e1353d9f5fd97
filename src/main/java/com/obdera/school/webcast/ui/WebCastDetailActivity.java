/*
 * Shows one live session's details and drives its action button through purchase, free enrolment,
 * entering the live room or opening recorded chapters. The course id, rank id and courseware id
 * come from the intent. Each onResume and each tap on the right title text reloads the detail, and
 * onLiveDetail stores it and sets the button label from liveStatus, isBuy and isFree. The button
 * handler reads the stored detail, so it only warns until the first detail has arrived.
 * WebCastOrderApi answers through the callbacks at the end, which open the order screen, reload
 * after enrolment or launch the room.
 */
package com.obdera.school.webcast.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.pay.bean.OrderInfo;
import com.obdera.school.pay.wechat.GetOrderActivity;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.obdera.school.webcast.bean.LiveDetailBean;
import com.obdera.school.webcast.bean.LiveRoomInfoBean;
import com.obdera.webcast.activity.Welcome;
import com.obdera.webcast.consts.Global;
import com.obdera.webcastgb.util.LiveLauncher;

import org.simple.eventbus.EventBus;

/**
 * 直播间详情
 */

public class WebCastDetailActivity extends BaseUIFragmentActivity implements WebCastOrderApi.WebCastCallback {

    private String courseId;
    private String liveRankId;
    private WebCastOrderApi presenter;
    private TextView nameView;
    private TextView timeView;
    private TextView teacherView;
    private TextView priceView;
    private WebView descView;
    /**
     * Last detail received, which may be null. The button handler and the room callbacks read its
     * status, flags, ids and intro.
     */
    private LiveDetailBean detail;
    private String cwareId;

    @Override
    protected View createBodyView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_detail_web_cast, null);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initParams() {
        presenter = new WebCastOrderApi();
        courseId = getIntent().getStringExtra("courseID");
        liveRankId = getIntent().getStringExtra("liveRankID");
        cwareId = getIntent().getStringExtra("cwareID");
    }

    @Override
    protected void initView() {
        titleBar.setTitle("详情"); // the title bar exists once the page is laid out (after initParams)
        titleBar.setRightText("刷新");
        nameView = (TextView) findViewById(R.id.tv_name);
        timeView = (TextView) findViewById(R.id.tv_time);
        teacherView = (TextView) findViewById(R.id.tv_teacher);
        descView = (WebView) findViewById(R.id.tv_desc);
        priceView = (TextView) findViewById(R.id.tv_price);
        priceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail == null) {
                    ToastUtil.show(WebCastDetailActivity.this, "暂未获取到数据");
                    return;
                }
                // Statuses 0, 2 and 3 go through purchase, which decides by isBuy and isFree.
                // Status 1 opens the chapter list with the courseware id, the detail's name and
                // the course id.
                switch (detail.liveStatus) {
                    case 0:
                    case 2://直播未开始
                    case 3://正在直播
                        purchase();
                        break;
                    case 1://可观看回放
                        Intent intent = new Intent(WebCastDetailActivity.this, WebCastChapterActivity.class);
                        intent.putExtra("cwareID", cwareId);
                        intent.putExtra("cwName", detail.cwName);
                        intent.putExtra("courseID", courseId);
                        startActivity(intent);
                        break;

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the status after returning from another screen, such
        // as the order screen.
        LoadingDialog.show(this, "加载中。。。");
        loadDetail();
    }

    private void purchase() {
        // Not bought: free sessions are joined and others are ordered. Bought: status 2 only
        // warns, and other statuses fetch the live room.
        if (detail.isBuy == 0) {
            if (detail.isFree == 1) {
                enrollFree();
            } else {
                buyCourse();
            }
        } else {
            if (detail.liveStatus == 2) {
                ToastUtil.show(this, "直播未开始");
                return;
            }
            // 课程已购买，直接连接直播间
            enrollLive();
        }
    }

    /**
     * 免费报名
     */
    private void enrollFree() {
        LoadingDialog.show(this, "加载中。。。");
        presenter.requestCourseJoin(this, courseId);
    }

    /**
     * 获取直播间信息
     */
    private void enrollLive() {
        LoadingDialog.show(this, "加载中。。。");
        presenter.getLiveRoomInfo(this, detail.liveCourseID, detail.roomID);
    }

    /**
     * 购买课程
     */
    private void buyCourse() {
        LoadingDialog.show(this, "加载中。。。");
        presenter.createLiveOrder(this, courseId);
    }

    /**
     * 查询直播间详情
     */
    private void loadDetail() {
        // Shows no dialog itself; callers show it and onLiveDetail dismisses it.
        presenter.getLiveDetail(this, courseId, liveRankId);
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // The right title text, set to 刷新 in initView, triggers the same reload as onResume.
        LoadingDialog.show(this);
        loadDetail();
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    public void onLiveDetail(LiveDetailBean detail) {
        LoadingDialog.dismiss(this);
        this.detail = detail;
        // A null detail is kept in the field and leaves the views as they were.
        if (detail == null) {
            return;
        }
        nameView.setText(detail.liveName);
        teacherView.setText("主讲老师：" + detail.teacherName);
        timeView.setText("开播时间：" + detail.liveTime);

        if (detail.liveIntro != null) {
            // The intro is HTML, loaded as UTF-8 text with no base URL.
            descView.loadDataWithBaseURL(null, detail.liveIntro, "text/html", "UTF-8", null);
            descView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Measuring with UNSPECIFIED specs after the page loads lets the WebView take
                    // the full height of its content.
                    int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    descView.measure(w, h);
                }
            });
            descView.getSettings().setLoadsImagesAutomatically(true);
            descView.getSettings().setJavaScriptEnabled(true);
            descView.requestFocus();
        }
        // Statuses 0, 2 and 3 share the unbought labels: 添加直播 when free, otherwise the price, so
        // price 99 gives 立即购买（¥99）. Status 1 reads 观看回放; bought sessions read 直播未开始 for status 2
        // and 进入直播 for status 3.
        switch (detail.liveStatus) {
            case 0:
                if (detail.isBuy == 0) {
                    if (detail.isFree == 1) {//免费播放
                        priceView.setText("添加直播");
                    } else {
                        String text = String.format("立即购买（¥%s）", detail.price);
                        priceView.setText(text);
                    }
                }
                break;
            case 1://可回放
                priceView.setText("观看回放");
                break;
            case 2://未开始
                if (detail.isBuy == 0) {
                    if (detail.isFree == 1) {//免费播放
                        priceView.setText("添加直播");
                    } else {
                        String text = String.format("立即购买（¥%s）", detail.price);
                        priceView.setText(text);
                    }
                } else {
                    priceView.setText("直播未开始");
                }
                break;
            case 3://直播中
                if (detail.isBuy == 0) {
                    if (detail.isFree == 1) {//免费播放
                        priceView.setText("添加直播");
                    } else {
                        String text = String.format("立即购买（¥%s）", detail.price);
                        priceView.setText(text);
                    }
                } else {
                    priceView.setText("进入直播");
                }
                break;
        }

    }

    @Override
    public void onOrderCreated(OrderInfo info) {
        LoadingDialog.dismiss(this);
        Intent intent = new Intent(this, GetOrderActivity.class);
        intent.putExtra("webcast", true);
        startActivity(intent);
        // Posted as a sticky event under the tag order_info so the order screen, which starts
        // after this method returns, can still receive it.
        EventBus.getDefault().postSticky(info, "order_info");

    }

    @Override
    public void onSuccess() {
        // After a successful free join the detail is reloaded so the button reflects the new
        // state. The loading dialog from enrollFree stays up until onLiveDetail dismisses it.
        loadDetail();
    }

    @Override
    public void onRoomInfo(LiveRoomInfoBean bean) {
        LoadingDialog.dismiss(this);
        // A cc platform code goes to LiveLauncher with the room's ids, the uid and the intro. Any
        // other code fills Global's static fields from PageExtra and the detail's course id before
        // starting Welcome.
        if ("cc".equals(bean.room.platformCode)) {
            LiveLauncher.enterLive(this, bean.room.cc.roomID, bean.room.cc.userID, PageExtra.getUid(), detail.liveIntro);
        } else {
            Intent intent = new Intent(this, Welcome.class);
            Global.sid = PageExtra.getSid();
            Global.userId = PageExtra.getUid();
            Global.userName = PageExtra.getUserName();
            Global.userNick = PageExtra.getUserName();
            Global.domain = PageExtra.getdomain();
            Global.course_code = detail.liveCourseID;
            startActivity(intent);
        }
    }

    @Override
    public void onError(String message) {
        LoadingDialog.dismiss(this);
        ToastUtil.show(this, message);
    }
}
