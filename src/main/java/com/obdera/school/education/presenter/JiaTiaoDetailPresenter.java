/*
 * Loads one detail record for the detail screen and shows it, or an error, on the view. load
 * forwards to fetchJiaTiaoDetail, whose request takes no arguments, runs on the io scheduler and
 * delivers its reply on the main thread. The reply's code chooses between showDetail with the
 * mapped JiaTiaoDetailResp and showError with its msg. onCancel clears the shared
 * CompositeDisposable, so a reply that arrives after the screen leaves is dropped.
 */
package com.obdera.school.education.presenter;

import android.content.Context;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.JiaTiaoDetailResp;
import com.obdera.school.education.view.activity.JiaTiaoDetailContract;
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

public class JiaTiaoDetailPresenter implements JiaTiaoDetailContract.Presenter {

    private JiaTiaoDetailContract.View2 view;

    private ApiService api;
    private Context context;
    private Random random;
    private CompositeDisposable disposables = new CompositeDisposable();

    public JiaTiaoDetailPresenter(JiaTiaoDetailContract.View2 view, Context context) {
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


    public void fetchJiaTiaoDetail() {
        Disposable disposable = api.getJiaTiaoDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody o) throws Exception {
                        // The body can be consumed only once, so it is kept as text for both the
                        // org.json and the Gson parse.
                        String json = o.string();
                        JSONObject object = new JSONObject(json);
                        // optInt gives 0 for a missing or non-numeric code, which shows resp.msg
                        // as an error. Only 1 shows the detail.
                        int code = object.optInt("code");
                        JiaTiaoDetailResp resp = new GsonParser().parse(json, JiaTiaoDetailResp.class);
                        if (code == 1) {
                            // The whole mapped response goes to the view, which reads the fields
                            // it needs.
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

        // Disposes the pending detail request, if any. The composite remains usable for a later
        // load.
        disposables.clear();

    }


    @Override
    public void load() {

        fetchJiaTiaoDetail();

    }

    /**
     * Shows the toString of a network failure or of an exception thrown while parsing the reply.
     */
    public Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showError(throwable.toString());
        }
    };
}
