/*
 * Drives the edit screen for a JiaTiao record: it loads the current detail, submits a new record
 * and queries the status. loadDetail, saveJiaTiao and refresh each forward to one method that runs
 * on the io scheduler and reports back on the main thread. Every reply is read twice, once with
 * org.json for code and once with GsonParser into a typed object. Code 1 reaches showDetail or
 * showMessage, and any other code shows msg as an error. All three requests share one
 * CompositeDisposable, so onCancel drops pending replies from any of them, and all failures end in
 * errorHandler.
 */
package com.obdera.school.education.presenter;

import android.content.Context;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.BaseResp;
import com.obdera.school.check.resp.JiaTiaoDetailResp;
import com.obdera.school.education.view.activity.JiaTiaoOperateContract;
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

public class JiaTiaoPresenter implements JiaTiaoOperateContract.Presenter {

    private JiaTiaoOperateContract.View2 view;

    private ApiService api;
    private Context context;
    private Random random;
    private CompositeDisposable disposables = new CompositeDisposable();

    public JiaTiaoPresenter(JiaTiaoOperateContract.View2 view, Context context) {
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
        // On success the mapped JiaTiaoDetailResp is passed to the view whole.
        Disposable disposable = api.getJiaTiaoDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody o) throws Exception {
                        String json = o.string();
                        JSONObject object = new JSONObject(json);
                        // A missing or non-integer code becomes 0 through optInt and is handled as
                        // a failure.
                        int code = object.optInt("code");
                        JiaTiaoDetailResp resp = new GsonParser().parse(json, JiaTiaoDetailResp.class);
                        if (code == 1) {
                            view.showDetail(resp);
                        } else {
                            view.showError(resp.msg);
                        }
                    }
                }, errorHandler);
        disposables.add(disposable);
    }

    public void submitJiaTiao(String timeType, String appTime, String stopTime, String way, String reason) {
        // The five form values go to the API unchanged and in this order. Swapping two of the same
        // type, such as appTime and stopTime, would send them to the wrong fields with no error
        // here.
        Disposable disposable = api.submitJiaTiao(timeType, appTime, stopTime, way, reason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody o) throws Exception {
                        String json = o.string();
                        JSONObject object = new JSONObject(json);
                        int code = object.optInt("code");
                        // A submit reply is used only for code and msg, so BaseResp is enough.
                        BaseResp resp = new GsonParser().parse(json, BaseResp.class);
                        if (code == 1) {
                            // Success shows the server's msg. The detail is not reloaded here.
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

        // Disposes any pending detail, submit or status request in one call. New requests can
        // still be added afterwards.
        disposables.clear();

    }


    @Override
    public void loadDetail() {

        fetchJiaTiaoDetail();

    }


    @Override
    public void saveJiaTiao(String timeType, String appTime, String stopTime, String way, String reason) {

        submitJiaTiao(timeType, appTime, stopTime, way, reason);

    }


    public void fetchJiaTiaoStatus() {
        // The status reply is handled like a submit: only msg reaches the view, on either branch.
        Disposable disposable = api.requestJiaTiaoStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody o) throws Exception {
                        String json = o.string();
                        JSONObject object = new JSONObject(json);
                        // For example, a reply with code 1 shows msg through showMessage, while
                        // code 0 or no code shows the same msg through showError.
                        int code = object.optInt("code");
                        BaseResp resp = new GsonParser().parse(json, BaseResp.class);
                        if (code == 1) {
                            view.showMessage(resp.msg);
                        } else {
                            view.showError(resp.msg);
                        }
                    }
                }, errorHandler);
        disposables.add(disposable);
    }

    @Override
    public void refresh() {

        fetchJiaTiaoStatus();
    }

    /**
     * Shared by all three requests. It shows the toString of network errors and of exceptions
     * thrown inside accept.
     */
    public Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showError(throwable.toString());
        }
    };
}
