/*
 * Starts a payment for a typed bean from an Activity, taking a PayCallBack for the result.
 */
package com.obdera.school.pay.base;

import android.app.Activity;

/**
 * Describe: 支付方式父接口
 */
public interface BasePayWay<T extends BasePayBean>{
    void startPay(Activity activity, T payBean, PayCallBack payCallBack);
}
