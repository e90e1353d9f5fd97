/*
 * Single-method listener, usable as a lambda, that receives an integer response code.
 */
package com.obdera.school.pay.base;

public interface PayCallBack {
    /**
     * 返回支付结果
     */
    void onResponse(int respCode);
}
