/*
 * Shows one activity's detail, loaded by the id passed in the intent, and lets the user end it,
 * pin or unpin it, or open the edit screen. initExtras reads the id that every request uses. The
 * load in initListeners fills the views and sets detailInfo and stickState, and the button
 * handlers build on those. Every request shows the shared loading dialog, runs on an io thread
 * with results on the main thread, and is added to disposables so onDestroy can cancel it.
 */
package com.obdera.school.education.view.activity;

import com.alibaba.fastjson.JSON;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.BaseJsonBean;
import com.obdera.school.base.bean.EventMsg;
import com.obdera.school.base.rxbus.RxBus;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.education.adapter.ActivityDetailAdapter;
import com.obdera.school.education.bean.ActivityDetailInfo;
import com.obdera.school.prepare.widget.NoScrollListView;

import okhttp3.ResponseBody;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情
 */
public class ActivityDetailActivity extends MBaseActivity {
    @BindView(R.id.tv_task_name)
    TextView taskNameTv;//活动主题

    @BindView(R.id.tv_task_describe)
    TextView taskDescribeTv;//活动描述

    @BindView(R.id.lv_class_list)
    NoScrollListView classListLv;//班级列表

    @BindView(R.id.btn_activity_edit)
    Button activityEditBtn;//修改活动

    @BindView(R.id.btn_activity_stop)
    Button activityStopBtn;//结束活动

    @BindView(R.id.btn_activity_stick)
    Button activityStickBtn;//置顶活动

    /**
     * This is the backing list handed to the adapter. The load appends into this same instance, so
     * replacing the object would leave the adapter showing the old list.
     */
    private List<ActivityDetailInfo.ClassListInfo> classList = new ArrayList<>();
    private ActivityDetailAdapter adapter;
    private ApiService activityApi = new ApiService();
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private String actId;
    /**
     * 1 means pinned and any other value means unpinned. It is set by the load, changes only when
     * a pin request succeeds, and decides which state the next pin click asks for.
     */
    private int stickState = 0;
    /**
     * Stays null until the load response is parsed; the edit handler checks it before use.
     */
    private ActivityDetailInfo detailInfo;
    /**
     * Kept in a field so onDestroy can dismiss a dialog that is still showing.
     */
    private ConfirmDialog2 confirmDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initExtras() {
        super.initExtras();
        // 获取到从上个页面传递过来的数据，即活动唯一识别id
        actId = getCurrent().getIntent().getStringExtra("actID");
    }

    @Override
    protected void initMvp() {
        super.initMvp();
        setTitle("活动详情");
        // The adapter is bound while the list is still empty; the load later fills the list and
        // notifies the adapter.
        adapter = new ActivityDetailAdapter(classList);
        classListLv.setAdapter(adapter);

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The dialog is hidden first in both consumers, so it closes on success, on a server error
        // and on failure.
        LoadingDialog.showLoading(getCurrent(), "正在加载中...");
        io.reactivex.disposables.Disposable disposable = activityApi
                // 调用接口，加载活动详情数据
                .getActivityDetail(actId)
                // 再订阅
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                // 再观察
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                // 观察的回调
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        LoadingDialog.hideLoading(getCurrent());
                        // 获取到json字符串，转换成model
                        detailInfo = JSON.parseObject(responseBody
                                .string(), ActivityDetailInfo.class);
                        // 判断请求响应是否成功
                        if (detailInfo.isOk()) {
                            // 显示活动主题
                            taskNameTv.setText(detailInfo.getTheme());
                            // 显示活动描述
                            if (StringUtil.isNotEmpty(detailInfo.getInstructions())) {
                                // The server marks line breaks with <br/>. Turning them into
                                // newlines lets the TextView show separate lines, while any other
                                // markup stays as raw text.
                                String instruction = detailInfo.getInstructions().replace("<br/>", "\n");
                                taskDescribeTv.setText(instruction);
                            } else {
                                taskDescribeTv.setText("");
                            }

                            // 根据活动置顶标识，设置置顶按钮样式
                            // 1：活动已经置顶，取消置顶
                            // 0：活动未置顶，点击可进行置顶
                            if (1 == detailInfo.getIsTop()) {
                                activityStickBtn.setText("已置顶");
                                activityStickBtn.setTextColor(Color.parseColor("#000000"));
                                activityStickBtn.setBackgroundResource(R.color.white);
                            } else {
                                activityStickBtn.setText("置顶活动");
                            }
                            // The value is stored as returned, so any value other than 1 makes the
                            // next pin click request 1.
                            stickState = detailInfo.getIsTop();
                            // 根据活动结束标识，设置结束按钮样式
                            // 1：活动已经结束，所有按钮都置灰，不可用，并且也不可置顶，
                            // 0：活动还没结束，点击可结束活动
                            if (1 == detailInfo.getIsOver()) {
                                activityStopBtn.setText("已结束");
                                activityStopBtn.setEnabled(false);
                                activityEditBtn.setEnabled(false);
                                activityStickBtn.setEnabled(false);
                            } else {
                                activityStopBtn.setText("结束活动");
                                activityStopBtn.setEnabled(true);
                                activityEditBtn.setEnabled(true);
                                activityStickBtn.setEnabled(true);
                            }
                            // 显示活动班级列表
                            if (detailInfo.getClassList() != null && detailInfo.getClassList().size() > 0) {
                                classList.addAll(detailInfo.getClassList());
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(getCurrent(), detailInfo.getMsg());
                            }
                        } else {
                            ToastUtil.showToast(getCurrent(), detailInfo.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.hideLoading(getCurrent());
                        ToastUtil.showToast(getCurrent(), throwable.toString());
                    }
                });
        // Added so onDestroy can cancel the load if the screen closes first.
        disposables.add(disposable);
    }

    @OnClick({R.id.btn_activity_edit, R.id.btn_activity_stop, R.id.btn_activity_stick})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_activity_stop:
                // 结束活动
                confirmDialog = new ConfirmDialog2(this);
                confirmDialog.show();
                ConfirmDialog2.DialogViews dialogViews = confirmDialog.getViews();
                dialogViews.messageView
                        .setText("结束之后将不能添加和处理任务，您确认结束活动吗?");
                dialogViews.confirmButton.setText("完成");
                // Confirming closes the dialog first and only then sends the end request through
                // setBackListener.
                confirmDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                        setBackListener();
                    }
                });
                confirmDialog.setCancelable(false);
                break;
            case R.id.btn_activity_edit:
                // 编辑活动
                if (detailInfo != null && detailInfo.isOk()) {
                    LogUtil.log("--->" + detailInfo.toString());
                    detailInfo.setStickActivity(stickState);
                    detailInfo.setmActID(StringUtil.isNotEmpty(actId) ? actId : "");
                    // The detail is posted on RxBus under the tag ActivityDetailInfo before the
                    // edit screen is launched.
                    RxBus.getInstance().post(new EventMsg("ActivityDetailInfo", detailInfo));
                    launch(ActivityEditActivity.class);
                }
                break;
            case R.id.btn_activity_stick:
                // 置顶活动
                if (1 == stickState) {
                    setStickState(0);
                } else {
                    setStickState(1);
                }
                break;
        }
    }

    /**
     * Sends the end request. On an ok response the buttons are disabled as in the load's ended
     * branch, and both branches toast the server message.
     */
    private void setBackListener() {
        LoadingDialog.showLoading(getCurrent(), "正在加载中...");
        io.reactivex.disposables.Disposable disposable = activityApi
                .endActivity(actId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        LoadingDialog.hideLoading(getCurrent());
                        BaseJsonBean bean = JSON.parseObject(responseBody
                                .string(), BaseJsonBean.class);
                        if (bean.isOk())
                        {
                            activityStopBtn.setText("已结束");
                            activityStopBtn.setEnabled(false);
                            activityEditBtn.setEnabled(false);
                            activityStickBtn.setEnabled(false);
                            ToastUtil.showToast(getCurrent(), bean.getMsg());
                        } else {
                            ToastUtil.showToast(getCurrent(), bean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.hideLoading(getCurrent());
                        ToastUtil.showToast(getCurrent(), throwable.toString());
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Requests state 0 (unpin) or 1 (pin). On an ok response, stickState and the button's label
     * and colors are set to match state; on failure both stay as they were.
     */
    private void setStickState(final int state) {
        LoadingDialog.showLoading(getCurrent(), "正在加载中...");
        io.reactivex.disposables.Disposable disposable = activityApi
                .setActivityTop(actId, state)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        LoadingDialog.hideLoading(getCurrent());
                        BaseJsonBean bean = JSON.parseObject(responseBody
                                .string(), BaseJsonBean.class);
                        if (bean.isOk()) {
                            // Unpinning restores the pin label with white text on main_green.
                            // Pinning uses the same look as the load's pinned branch.
                            if (state == 0) {
                                stickState = 0;
                                activityStickBtn.setText("置顶活动");
                                activityStickBtn.setTextColor(Color.parseColor("#FFFFFF"));
                                activityStickBtn.setBackgroundResource(R.color.main_green);
                            } else {
                                stickState = 1;
                                activityStickBtn.setText("已置顶");
                                activityStickBtn.setTextColor(Color.parseColor("#000000"));
                                activityStickBtn.setBackgroundResource(R.color.white);
                            }
                            ToastUtil.showToast(getCurrent(), bean.getMsg());
                        } else {
                            ToastUtil.showToast(getCurrent(), bean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.hideLoading(getCurrent());
                        ToastUtil.showToast(getCurrent(), throwable.toString());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (confirmDialog != null)
            confirmDialog.dismiss();
        //  移除所有请求
        if (disposables != null && !disposables.isDisposed()) {
            // clear disposes pending requests but keeps the container usable, so their consumers
            // never run on a destroyed screen.
            disposables.clear();
        }

        // A cleared request never reaches hideLoading, so a loading dialog that is still showing
        // is dismissed here.
        if (LoadingDialog.dialog != null) {
            LoadingDialog.dialog.dismiss();
        }
    }
}
