/*
 * Fetches demo data off the main thread and reports the outcome to the view on the main thread.
 * load starts requestData, whose reply is read twice: once as raw JSON for its code and once into
 * BaseResp for its message. Code 1 calls showSuccess and anything else calls showError with that
 * message. Stream errors go to errorHandler, and each subscription is kept in one
 * CompositeDisposable that onCancel disposes.
 */
package com.obdera.school.check.demo;

import android.content.Context;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.BaseResp;
import com.obdera.school.exam.entity.ExamTeaObj;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.frame.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class DemoPresenter implements DemoContract.TaskContentPresenter {
    private List<ExamTeaObj> papers = new ArrayList<>();
    private ApiService examApi;
    private DemoContract.DemoView view;
    private Context context;
    private Random random ;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Passes the throwable's toString text, class name included, to the view for any failure in
     * the request stream.
     */
    public Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showError(throwable.toString());
        }
    };

    public DemoPresenter(DemoContract.DemoView view, Context context) {
        this.view = view;
        examApi = new ApiService();
        this.context = context;
        random = new Random(66);
    }

    @Override
    public void onConfirm() {
        // Only warns; it does not block a later load.
        if (!NetworkUtil.isConnected(context)) {
            view.showError("无法联网，请检查手机网络连接。");
        }
    }

    public void requestData() {
        Disposable disposable = examApi.getDemoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        String s = body.string();
                        // optInt gives 0 when the key is missing, so a reply without a code is
                        // treated as an error.
                        int code = new JSONObject(s).optInt("code");
                        BaseResp resp = new GsonParser().parse(s, BaseResp.class);
                        if (code == 1) {

                            view.showSuccess();
                        } else {
                            view.showError(resp.msg);
                        }
                    }
                }, errorHandler);
        // Once onCancel has disposed the container, RxJava disposes any subscription added later
        // at once.
        disposables.add(disposable);
    }




    @Override
    public void onCancel() {
        disposables.dispose();
    }

    @Override
    public void load() {
        requestData();
    }

}
