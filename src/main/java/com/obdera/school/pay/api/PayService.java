/*
 * Contract for sending a payment request, either with no arguments or for a given order id;
 * results arrive asynchronously through PayCallback.
 */
package com.obdera.school.pay.api;

import com.obdera.school.base.model.BaseModel;
import com.obdera.school.check.api.request.ApiService;

import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;

import okhttp3.ResponseBody;

public interface PayService extends BaseModel {
    interface PayCallback {
        /**
         * May throw IOException, which reading a ResponseBody's contents can raise.
         */
        void onSuccess(ResponseBody data) throws IOException;

        void onError(Throwable e);
    }

    void pay(ApiService apiService, CompositeDisposable compositeDisposable, PayCallback payCallback);

    void payWithId(ApiService apiService, CompositeDisposable compositeDisposable, String orderID, PayCallback payCallback);
}
