package com.obdera.school.pay.wechat;

import android.app.Activity;

import com.obdera.school.pay.base.BasePayWay;
import com.obdera.school.pay.base.PayCallBack;
import com.obdera.school.pay.bean.WXParamBean;

/**
 * Stand-in for the WeChat payment SDK wrapper: no WeChat app or SDK is available, so every payment
 * ends unpaid (the SDK's user-cancel code, -2) and nothing is charged.
 */
public class WechatPayHelper implements BasePayWay<WXParamBean> {
    public static final int NOT_PAID = -2;
    private static WechatPayHelper instance;

    public static WechatPayHelper getInstance(String appId) {
        if (instance == null) instance = new WechatPayHelper();
        return instance;
    }

    public void pay(Activity activity, WXParamBean signInfo, PayCallBack callBack) {
        startPay(activity, signInfo, callBack);
    }

    @Override
    public void startPay(Activity activity, WXParamBean payBean, PayCallBack payCallBack) {
        payCallBack.onResponse(NOT_PAID);
    }
}
