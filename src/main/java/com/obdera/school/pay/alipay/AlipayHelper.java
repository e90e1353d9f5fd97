package com.obdera.school.pay.alipay;

import android.app.Activity;

import com.obdera.school.pay.base.BasePayWay;
import com.obdera.school.pay.base.PayCallBack;
import com.obdera.school.pay.bean.AlipayBean;

/**
 * Stand-in for the Alipay SDK wrapper: no Alipay SDK is available, so every payment ends unpaid
 * (Alipay's user-cancel code, 6001) and nothing is charged.
 */
public class AlipayHelper implements BasePayWay<AlipayBean> {
    public static final int NOT_PAID = 6001;

    public void pay(Activity activity, AlipayBean payBean, PayCallBack callBack) {
        startPay(activity, payBean, callBack);
    }

    @Override
    public void startPay(Activity activity, AlipayBean payBean, PayCallBack payCallBack) {
        payCallBack.onResponse(NOT_PAID);
    }
}
