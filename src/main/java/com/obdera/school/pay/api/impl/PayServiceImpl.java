/*
 * Sends the ApiService payment requests on a background thread and hands each outcome to the
 * supplied callback on the main thread. Both methods build the same pipeline and differ only in
 * whether an order id goes to requestPay.
 */
package com.obdera.school.pay.api.impl;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.pay.api.PayService;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class PayServiceImpl implements PayService {
    @Override
    public void pay(ApiService apiService, CompositeDisposable compositeDisposable, final PayCallback callback) {
        // subscribeOn moves the request to the IO scheduler and observeOn moves delivery to the
        // Android main thread, so both callback methods run on the UI thread.
        Disposable disposable = apiService.requestPay()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // If onSuccess throws, RxJava passes the exception to the error Consumer,
                        // so onError can follow a started onSuccess.
                        callback.onSuccess(responseBody);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onError(throwable);
                    }
                });
        // Registering with the caller's container lets the caller cancel a pending request by
        // disposing or clearing it.
        compositeDisposable.add(disposable);
    }

    @Override
    public void payWithId(ApiService apiService, CompositeDisposable compositeDisposable, String orderID, final PayCallback callback) {
        Disposable disposable = apiService.requestPay(orderID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        callback.onSuccess(responseBody);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onError(throwable);
                    }
                });
        compositeDisposable.add(disposable);
    }
}
