/*
 * Loads the point-giving detail for one uid and submits a point grant, passing each server reply
 * to the view. loadDetail and submitGivePoint only forward to fetchGivePointDetail and
 * submitGivePoint2. Each of those runs its request on the io scheduler, observes on the main
 * thread, and reads code from the raw JSON before mapping the body to a response class. A code of
 * 1 sends the parsed detail to showDetail or the message to showMessage, and any other code shows
 * resp.msg as an error. Both subscriptions share one CompositeDisposable that onCancel clears.
 */
package com.obdera.school.education.presenter;

import android.content.Context;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.BaseResp;
import com.obdera.school.check.resp.GivePointDetailResp;
import com.obdera.school.education.view.activity.GivePointContract;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.frame.util.NetworkUtil;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Random;

import org.json.JSONObject;

public class GivePointPresenter implements GivePointContract.Presenter {

    private GivePointContract.View2 view;
    private ApiService api;
    private Context context;
    private Random random;
    private CompositeDisposable disposables = new CompositeDisposable();

    public GivePointPresenter(GivePointContract.View2 view, Context context) {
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


    public void fetchGivePointDetail(String uid) {
        // uid is handed to the API unchanged. The reply is mapped to GivePointDetailResp, and the
        // whole object, not a single field, goes to the view.
        Disposable disposable = api.getGivePointDetail(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody o) throws Exception {
                        String json = o.string();
                        JSONObject object = new JSONObject(json);
                        // Success is decided from the raw JSON rather than from the mapped object.
                        // A missing or non-numeric code reads as 0 and is treated as failure.
                        int code = object.optInt("code");
                        GivePointDetailResp resp = new GsonParser().parse(json, GivePointDetailResp.class);
                        if (code == 1) {
                            view.showDetail(resp);
                        } else {
                            view.showError(resp.msg);
                        }
                    }
                }, errorHandler);
        disposables.add(disposable);
    }


    public void submitGivePoint2(String point, String total, String uids) {

        // point, total and uids are passed through as strings with no checks here, so any format
        // rule is left to the server.
        Disposable disposable = api.givePoint(point, total, uids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody o) throws Exception {
                        String json = o.string();
                        JSONObject object = new JSONObject(json);
                        int code = object.optInt("code");
                        // A grant reply needs only code and msg, so it is mapped to BaseResp
                        // rather than to the detail class.
                        BaseResp resp = new GsonParser().parse(json, BaseResp.class);
                        if (code == 1) {
                            // On success only the server's msg is shown. No updated detail is
                            // fetched here.
                            view.showMessage(resp.msg);
                        } else {
                            view.showError(resp.msg);
                        }
                    }
                }, errorHandler);
        disposables.add(disposable);
    }


    @Override
    public void onCancel() {

        // Disposes the pending detail and submit requests together. The composite stays usable for
        // later calls.
        disposables.clear();

    }


    @Override
    public void loadDetail(String uid) {

        fetchGivePointDetail(uid);

    }


    @Override
    public void submitGivePoint(String point, String total, String uids) {

        submitGivePoint2(point, total, uids);

    }

    /**
     * Shared by both requests. It shows the throwable's toString for network errors and for
     * exceptions raised while handling a reply.
     */
    public Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showError(throwable.toString());
        }
    };
}
