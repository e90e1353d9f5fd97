/*
 * Sends an employee id and password to the server and reports the reply to an OperationContract
 * view. doAction first checks connectivity, then runs api.requestOperation on the RxJava io
 * scheduler and delivers the body on the Android main thread. There the JSON "code" and "msg"
 * decide which view method is called. Every subscription goes into one CompositeDisposable that
 * onCancel clears. Any failure, including a body that is not valid JSON, ends in errorHandler's
 * fixed "server error, retry or refresh" message.
 */
package com.obdera.school.education.presenter;

import io.reactivex.functions.Consumer;
import android.content.Context;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.view.activity.OperationContract;
import com.obdera.frame.util.NetworkUtil;

import okhttp3.ResponseBody;

import java.util.Random;

import org.json.JSONObject;

public class LoginPresenter implements OperationContract.Presenter {

    private ApiService api;
    private Context context;
    private Random random;

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Reads view only when an error arrives, so it works even though this field initializer runs
     * before the constructor assigns view.
     */
    private io.reactivex.functions.Consumer<Throwable> errorHandler = new io.reactivex.functions.Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showMessage("服务器错误，请稍后重试或刷新页面。");
        }
    };
    private OperationContract.View2 view;

    public LoginPresenter(OperationContract.View2 view, Context context) {
        this.view = view;
        this.api = new ApiService();
        this.context = context;
        this.random = new Random(66);
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void doAction(String employeeId, String employeePwd) {
        // Without a connection no request is made, and the view only gets the no-network message.
        if (!NetworkUtil.isConnected(this.context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
        } else {
            io.reactivex.disposables.Disposable d = api.requestOperation(employeeId, employeePwd)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody body) throws Exception {
                            String json = body.string();
                            JSONObject jobj = new JSONObject(json);
                            // optInt yields 0 when "code" is absent or not a number, so such a
                            // reply takes the showMessage branch.
                            int code = jobj.optInt("code");
                            String msg = jobj.optString("msg");
                            if (code == 1) {
                                view.showError(msg);
                            } else {
                                view.showMessage(msg);
                            }
                        }
                    }, errorHandler);
            disposables.add(d);
        }


    }

    @Override
    public void onCancel() {
        // clear disposes pending requests so their callbacks never reach the view, yet leaves the
        // composite usable for later doAction calls.
        disposables.clear();
    }
}
