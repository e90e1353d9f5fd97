/*
 * Loads the point-giving detail for the uid held by PageExtra and shows it on the detail screen.
 * load forwards to fetchGivePointDetailByUid, which reads the uid at request time, runs the call
 * on the io scheduler and handles the reply on the main thread. Code 1 sends the mapped
 * GivePointDetailResp to showDetail, and any other code shows msg as an error. onCancel clears the
 * shared CompositeDisposable.
 */
package com.obdera.school.education.presenter;

import android.content.Context;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.GivePointDetailResp;
import com.obdera.school.education.view.activity.GivePointDetailContract;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.frame.util.NetworkUtil;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Random;

import org.json.JSONObject;

public class UidPointPresenter implements GivePointDetailContract.Presenter {

    private GivePointDetailContract.View2 view;

    private ApiService api;
    private Context context;
    private Random random;
    private CompositeDisposable disposables = new CompositeDisposable();

    public UidPointPresenter(GivePointDetailContract.View2 view, Context context) {
        this.view = view;
        this.api = new ApiService();
        this.context = context;
        this.random = new Random(66);
    }

    // Reports an error when the device has no network connection.
    @Override
    public void onConfirm() {
        if (!NetworkUtil.isConnected(context)) {
            view.showError("无法联网，请检查手机网络连接。");
        }
    }


    public void fetchGivePointDetailByUid() {
        // PageExtra.getUid() is read each time the request is built, so the uid must be set before
        // load is called. A later change affects only later loads.
        Disposable disposable = api.getGivePointDetail(PageExtra.getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody o) throws Exception {
                        String json = o.string();
                        JSONObject object = new JSONObject(json);
                        // optInt yields 0 for a missing or non-integer code, so only an explicit 1
                        // shows the detail.
                        int code = object.optInt("code");
                        GivePointDetailResp resp = new GsonParser().parse(json, GivePointDetailResp.class);
                        if (code == 1) {
                            // The whole mapped response is handed over, not selected fields.
                            view.showDetail(resp);
                        } else {
                            view.showError(resp.msg);
                        }
                    }
                }, errorHandler);
        disposables.add(disposable);
    }


    @Override
    public void onCancel() {

        // Disposes a pending detail request. Later loads can still subscribe.
        disposables.clear();

    }


    @Override
    public void load() {

        fetchGivePointDetailByUid();

    }

    /**
     * Shows the toString of a network error or of an exception thrown while handling the reply.
     */
    public Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showError(throwable.toString());
        }
    };
}
