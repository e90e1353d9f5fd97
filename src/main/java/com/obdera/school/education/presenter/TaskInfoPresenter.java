/*
 * Fetches the detail of the task named by ModelApplication.lastCourse and lastSection and hands it
 * to a YRTaskInfoContract view. load starts the request on the RxJava io scheduler, and the reply
 * is handled on the Android main thread. A JSON "code" of 1 shows the parsed YRTaskDetailResp, and
 * any other code shows its msg as an error. Failures, including malformed JSON thrown from the
 * consumer, reach errorHandler, which shows the throwable's text. onCancel clears the shared
 * CompositeDisposable.
 */
package com.obdera.school.education.presenter;

import io.reactivex.functions.Consumer;
import android.content.Context;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.YRTaskDetailResp;
import com.obdera.school.education.view.activity.YRTaskInfoContract;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.frame.util.NetworkUtil;

import okhttp3.ResponseBody;

import java.util.Random;

import org.json.JSONObject;

public class TaskInfoPresenter implements YRTaskInfoContract.Presenter {

    private ApiService api;
    private Context context;
    private Random random;

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public io.reactivex.functions.Consumer<Throwable> errorHandler = new io.reactivex.functions.Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showError(throwable.toString());
        }
    };
    private YRTaskInfoContract.View2 view;

    public TaskInfoPresenter(YRTaskInfoContract.View2 view, Context context) {
        this.view = view;
        this.api = new ApiService();
        this.context = context;
        this.random = new Random(66);
    }

    @Override
    public void onConfirm() {
        // Only reports an offline device; loading does not depend on this check.
        if (!NetworkUtil.isConnected(this.context)) {
            view.showError("无法联网，请检查手机网络连接。");
        }
    }

    public void loadTaskInfo() {
        // The static course and section values are read at call time, so they must be set before
        // load.
        io.reactivex.disposables.Disposable d = api.getTaskDetail(ModelApplication.lastCourse, ModelApplication.lastSection)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        String json = body.string();
                        JSONObject jobj = new JSONObject(json);
                        // The code is taken from the raw JSON, so a reply without it reads as 0
                        // and is shown as an error.
                        int code = jobj.optInt("code");
                        GsonParser parser = new GsonParser();
                        YRTaskDetailResp resp = parser.parse(json, YRTaskDetailResp.class);
                        if (code == 1) {
                            view.showDetail(resp);
                        } else {
                            view.showError(resp.msg);
                        }
                    }
                }, errorHandler);
        disposables.add(d);
    }

    @Override
    public void onCancel() {
        disposables.clear();
    }

    @Override
    public void load() {
        loadTaskInfo();
    }
}
