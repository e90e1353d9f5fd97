/*
 * Fetches payment parameters for an order from ApiService on an IO thread and hands them to the
 * view on the main thread. Each response is read as JSON: code 1 means the whole body is parsed
 * into that method's parameter type, and any other code passes "msg" to onError. Transport and
 * parsing failures reach onError through the shared errorConsumer. Every subscription is added to
 * one composite, which onCancel disposes.
 */
package com.obdera.school.pay.wechat;

import android.content.Context;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.WXParamResp;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.pay.bean.AlipayBean;
import com.obdera.frame.util.NetworkUtil;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Random;

import org.json.JSONObject;

class WechatPayPresenter implements WechatPayContract.Presenter {
    private ApiService api;
    private CompositeDisposable disposables = new CompositeDisposable();
    private WechatPayContract.PayView view;
    private Context context;
    private Random random;

    /**
     * Shared by both requests; the view receives the throwable's toString, class name included.
     */
    private Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable e) throws Exception {
            view.onError(e.toString());
        }
    };

    WechatPayPresenter(WechatPayContract.PayView view, Context context) {
        this.view = view;
        api = new ApiService();
        this.context = context;
        random = new Random(66L);
    }


    @Override
    public void onConfirm() {
        // Only reports the missing network; it does not stop later requests.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.onError("无法联网，请检查手机网络连接。");
        }
    }

    @Override
    public void onCancel() {
        disposables.dispose();
    }

    @Override
    public void requestWechatPay(String orderID) {
        Disposable disposable = api.getWechatPayParams(orderID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        String data = responseBody.string();
                        // optInt and optString return 0 and "" when a key is absent, so a body
                        // without "code" is treated as a failure with an empty message. A body
                        // that is not JSON throws here and ends up in errorConsumer.
                        JSONObject jsonObject = new JSONObject(data);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        // On success the full body, not a nested field, is mapped to WXParamResp.
                        if (code == 1) {
                            WXParamResp resp = new GsonParser().parse(data, WXParamResp.class);
                            view.onWechatParams(resp);
                        } else {
                            view.onError(msg);
                        }
                    }

                }, errorConsumer);
        // Kept so that onCancel can stop it; once the composite is disposed, anything added later
        // is disposed at once.
        disposables.add(disposable);
    }


    @Override
    public void requestAlipayPay(String orderID) {
        Disposable disposable = api.getAlipayParams(orderID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        String data = responseBody.string();
                        JSONObject jsonObject = new JSONObject(data);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        // Same handling as the WeChat request, except that the body is mapped to
                        // AlipayBean.
                        if (code == 1) {
                            AlipayBean params = new GsonParser().parse(data, AlipayBean.class);
                            view.onAlipayParams(params);
                        } else {
                            view.onError(msg);
                        }
                    }

                }, errorConsumer);
        disposables.add(disposable);
    }

}
