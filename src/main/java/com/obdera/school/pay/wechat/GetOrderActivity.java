/*
 * Shows an order's courses and payable amount and lets the user pay with WeChat Pay or Alipay. The
 * order arrives as a sticky EventBus event tagged "order_info". getOrderInfo handles it and stores
 * the amount and orderID that the pay button uses. Tapping the amount label asks
 * WechatPayPresenter for parameters for the chosen method, and the answer comes back through
 * onWechatParams, onAlipayParams or onError. A successful payment either closes the screen, when
 * it was opened with the "webcast" extra, or shows a dialog that can trigger a course list
 * refresh.
 */
package com.obdera.school.pay.wechat;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.check.resp.WXParamResp;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.exam.newexam.util.ExamUtils;
import com.obdera.school.pay.PayConfig;
import com.obdera.school.pay.alipay.AlipayHelper;
import com.obdera.school.pay.base.PayCallBack;
import com.obdera.school.pay.bean.AlipayBean;
import com.obdera.school.pay.bean.OrderInfo;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.teacher.activity.CurriculumHomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/***
 * 功能描述：订单
 */
public class GetOrderActivity extends BaseActivity implements WechatPayContract.PayView {


    private TextView titleTv;
    /**
     * 右侧按钮
     */
    private TextView rightBtnTv;
    /**
     * 左侧返回按钮
     */
    private TextView leftBackTv;
    /**
     * 弹出支付对话框的textview
     */
    private TextView payTypeMoneyTv;
    /**
     * 订单总金额
     */
    private TextView payableTv;
    /**
     * listview的显示的所有订单
     */
    private ListView orderListView;
    /**
     * 显示订单的适配器
     */
    private OrderInfoAdapter orderAdapter;
    /**
     * 微信支付
     */
    private RelativeLayout wechatLayout;
    /**
     * 支付宝支付
     */
    private RelativeLayout alipayLayout;

    /**
     * Set in initView and created with this activity as its view.
     */
    WechatPayContract.Presenter presenter;
    /**
     * Either "wechat" or "alipay"; onClick tests only for "wechat" and sends any other value to
     * Alipay.
     */
    private String payType;
    /**
     * Payable amount string from the order, reused in the payment label text.
     */
    private String money;
    private ImageView wechatCheckIv;
    private ImageView alipayCheckIv;
    /**
     * The success dialog, kept so that onDestroy can dismiss it.
     */
    private ConfirmDialog2 loadingDialog;
    /**
     * True when started with the boolean extra "webcast"; a successful payment then just finishes
     * instead of showing the success dialog.
     */
    private boolean fromWebcast;
    private List<OrderInfo.OrderInfoBean> orderItems = new ArrayList<>();
    private String orderID; // the order shown, which the payment signs


    @Override
    protected void setContentLayout() {
        setContentView(R.layout.act_pay_myorder);
    }

    @Override
    protected void initView() {
        fromWebcast = getIntent().getBooleanExtra("webcast", false);

        titleTv = (TextView) findViewById(R.id.titlebarTextView);
        rightBtnTv = (TextView) findViewById(R.id.rightButton);
        leftBackTv = (TextView) findViewById(R.id.leftButton);
        payTypeMoneyTv = (TextView) findViewById(R.id.tv_pay_type_money);
        payableTv = (TextView) findViewById(R.id.tv_pay_yingfukuan);
        orderListView = (ListView) findViewById(R.id.lv_pay_getorder);
        wechatLayout = (RelativeLayout) findViewById(R.id.rela_type_wechat);
        alipayLayout = (RelativeLayout) findViewById(R.id.rela_type_alipay);
        wechatCheckIv = (ImageView) findViewById(R.id.iv_pay_wechat);
        alipayCheckIv = (ImageView) findViewById(R.id.iv_pay_alipay);

        // WeChat is the default method, matching the WeChat wording that getOrderInfo writes into
        // the label.
        payType = "wechat";

        titleTv.setText("订单详情");

        ExamUtils.setListViewHeightBasedOnChildren(orderListView);

        presenter = new WechatPayPresenter(this, context);
        // Reports through onError only when there is no network; setup continues either way.
        presenter.onConfirm();
        // Registered last so every view above exists before a stored sticky order is handed to
        // getOrderInfo.
        EventBus.getDefault().registerSticky(this); // the order comes as the sticky "order_info" event
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        rightBtnTv.setOnClickListener(this);
        leftBackTv.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        payTypeMoneyTv.setOnClickListener(this);
    }

    @Override
    protected void initExtra() {

    }

    @Override
    protected void initOther() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The right title-bar button has a listener but no action.
            case R.id.rightButton:

                break;
            case R.id.leftButton:
                finish();
                break;
            // Choosing a method swaps the two checkbox images and rewrites the amount label with
            // the method name and money.
            case R.id.rela_type_wechat:
                payType = "wechat";
                wechatCheckIv.setImageResource(R.drawable.list_btn_checkbox_unselected);
                alipayCheckIv.setImageResource(R.drawable.list_btn_checkbox_selected);
                payTypeMoneyTv.setText("微信支付" + money + "元");
                break;
            case R.id.rela_type_alipay:
                payType = "alipay";
                wechatCheckIv.setImageResource(R.drawable.list_btn_checkbox_selected);
                alipayCheckIv.setImageResource(R.drawable.list_btn_checkbox_unselected);
                payTypeMoneyTv.setText("支付宝支付" + money + "元");
                break;
            case R.id.tv_pay_type_money:
                // The label doubles as the pay button; any payType other than "wechat" goes to
                // Alipay.
                if ("wechat".equals(payType)) {
                    requestWechatPay();
                } else {
                    requestAlipayPay();
                }
                break;

        }
    }

    public void requestWechatPay() {
        presenter.requestWechatPay(orderID);
    }

    public void requestAlipayPay() {
        presenter.requestAlipayPay(orderID);
    }

    @Override
    public void onWechatParams(WXParamResp data) {
        // Launches WeChat Pay with the app id from PayConfig and the signInfo from the server
        // response.
        WechatPayHelper.getInstance(PayConfig.appId).pay(this, data.signInfo, new PayCallBack() {
            @Override
            public void onResponse(int result) {
                // Only result 0 is acted on; any other result leaves the screen as it is.
                if (result == 0) {
                    if(fromWebcast){
                        finish();
                    }else{
                        showPaySuccessDialog();
                    }
                }
            }
        });
    }

    @Override
    public void onAlipayParams(AlipayBean data) {
        // Same flow as WeChat: result 0 either finishes the screen in the webcast case or shows
        // the success dialog, and other results are ignored.
        new AlipayHelper().pay(this, data, new PayCallBack() {
                    @Override
                    public void onResponse(int result) {
                        if (result == 0) {
                            if(fromWebcast){
                                finish();
                            }else{
                                showPaySuccessDialog();
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onError(String error) {
        // Closes any LoadingDialog shown for this context, then toasts the message from the
        // presenter or the network error.
        LoadingDialog.dismiss(context);
        ToastUtil.showToast(context, error);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops further order events, and onCancel disposes the presenter's pending
        // payment requests.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.onCancel();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Receives the sticky order posted by SelfCourseActivity (or the live order screen).
     */
    @Subscriber(tag = "order_info")
    public void getOrderInfo(OrderInfo bean) {
        // Replaces whatever order was shown: the amount, ID and item list all come from this bean,
        // and a new adapter is built for the list.
        money = bean.getMoney_pay();
        orderID = bean.getOrderID();
        orderItems = bean.getSelectedCourseList();

        orderAdapter = new OrderInfoAdapter(context, orderItems);
        orderListView.setAdapter(orderAdapter);

        // The prefix "应付款：¥" is 5 chars, so index 4 is the "¥" and the amount length + 5 is the
        // end of the text. With "30.00" the coloured range is 4..10, which covers "¥30.00".
        payableTv.setText(ExamUtils.addFontColor("应付款：¥" + bean.getMoney_pay(), 4,
                bean.getMoney_pay().length() + 5, Color.rgb(244, 106, 63)));
        // The label text assumes WeChat, the default payType.
        payTypeMoneyTv.setText("微信支付" + bean.getMoney_pay() + "元");

        // Height is recomputed here because the call in initView ran before any adapter was set.
        ExamUtils.setListViewHeightBasedOnChildren(orderListView);
    }


    /**
     * Opens a dialog with two exits. "Continue buying" posts "refresh" under "refresh_self_course"
     * so the course list reloads, then closes this screen; the confirm button opens
     * CurriculumHomeActivity.
     */
    private void showPaySuccessDialog() {

        loadingDialog = new ConfirmDialog2(this);
        loadingDialog.show();
        final ConfirmDialog2.DialogViews views = loadingDialog.getViews();
        views.messageView.setText("支付成功，您可以继续购课或者去讲座中查看已购买的课！");
        views.confirmButton.setText("去讲座");
        views.cancelButton.setText("继续购课");
        views.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /*
                 * 提示更新数据
                 */
                EventBus.getDefault().post("refresh", "refresh_self_course");

                finish();
            }

        });
        loadingDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ModelApplication.instance, CurriculumHomeActivity.class);
                // The intent is started from the application object, not from an activity, so
                // FLAG_ACTIVITY_NEW_TASK is required.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ModelApplication.instance.startActivity(intent);
            }
        });
        // The back button cannot close the dialog; the user must press one of its two buttons.
        loadingDialog.setCancelable(false);
    }
}
