/*
 * Turns one server request into either a closed progress indicator or an error message on the
 * view. load starts the request, which runs on the RxJava io scheduler and is observed on the
 * Android main thread, so the reply handlers touch the view on the UI thread. Each subscription is
 * kept in one CompositeDisposable that onCancel clears. Failures from the network or from parsing
 * end in errorHandler.
 */
package com.obdera.school.education.presenter;

import android.content.Context;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.BaseResp;
import com.obdera.school.education.view.activity.ActionContract;
import com.obdera.school.exam.entity.ExamTeaObj;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.frame.util.NetworkUtil;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Presenter for one action request. The reply is used only for its code and msg, and success
 * reaches the view through dismissProgress with no data.
 */
public class ExamTeaPresenter implements ActionContract.Presenter {

    private ActionContract.View2 view;

    private List<ExamTeaObj> exams = new ArrayList<>();
    private ApiService api;
    private Context context;
    private Random random;
    private CompositeDisposable disposables = new CompositeDisposable();

    public ExamTeaPresenter(ActionContract.View2 view, Context context) {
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


    public void fetchExamTeachers() {
        // subscribe starts the request, and the returned Disposable goes into the composite so
        // that onCancel can drop a reply that arrives after the screen has gone.
        Disposable disposable = api.requestAction()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody o) throws Exception {
                        // ResponseBody.string() reads and closes the body, so the text is read
                        // once into json and then parsed twice below.
                        String json = o.string();
                        JSONObject object = new JSONObject(json);
                        // optInt yields 0 when code is missing or not numeric, so such a reply
                        // takes the error branch. Only a code of exactly 1 counts as success.
                        int code = object.optInt("code");
                        BaseResp resp = new GsonParser().parse(json, BaseResp.class);
                        if (code == 1) {
                            view.dismissProgress();
                        } else {
                            view.showError(resp.msg);
                        }
                    }
                }, errorHandler);
        disposables.add(disposable);
    }


    @Override
    public void onCancel() {
        // clear disposes every pending request but leaves the composite usable, so a later load
        // still subscribes normally.
        disposables.clear();
    }


    @Override
    public void load() {
        fetchExamTeachers();
    }

    /**
     * Receives transport failures and any exception thrown inside accept, such as a JSONException
     * from a body that is not JSON, and shows the exception's toString text.
     */
    public Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showError(throwable.toString());
        }
    };
}
