/*
 * Pairs the payment presenter, which fetches WeChat Pay or Alipay parameters for an order ID, with
 * the view that receives those parameters or an error message.
 */
package com.obdera.school.pay.wechat;

import com.obdera.school.check.resp.WXParamResp;
import com.obdera.school.pay.bean.AlipayBean;
import com.obdera.school.second.callback.ActionCallback;

class WechatPayContract {

    interface Presenter extends ActionCallback {
        void requestWechatPay(String orderID);
        void requestAlipayPay(String orderID);
    }

    interface PayView {
        void onWechatParams(WXParamResp data);
        void onAlipayParams(AlipayBean params);
        void onError(String error) ;
    }
}
