/*
 * Loads a task's detail and submits the filled-in result for a YRTaskDetailContract view.
 * loadDetail fetches the template detail and refresh fetches the detail keyed by
 * ModelApplication.lastCourse and lastSection, both ending in showDetail on success.
 * saveTaskDetail and saveTaskDetailWithExtra forward their fields to the two submit requests, the
 * second adding a wechat value. Each request runs on the RxJava io scheduler, reports on the
 * Android main thread and is held in one CompositeDisposable that onCancel clears. Replies are
 * judged by the JSON "code", while the text shown comes from the GsonParser-mapped msg.
 */
package com.obdera.school.education.presenter;

import io.reactivex.functions.Consumer;
import android.content.Context;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.BaseResp;
import com.obdera.school.check.resp.YRTaskDetailResp;
import com.obdera.school.education.view.activity.YRTaskDetailContract;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.frame.util.NetworkUtil;

import okhttp3.ResponseBody;

import java.util.Random;

import org.json.JSONObject;

public class TaskSubmitPresenter implements YRTaskDetailContract.Presenter {

    private ApiService api;
    private Context context;
    private Random random;

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Shows the throwable's text through showError for network failures and for exceptions thrown
     * in any success consumer, such as malformed JSON.
     */
    public io.reactivex.functions.Consumer<Throwable> errorHandler = new io.reactivex.functions.Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showError(throwable.toString());
        }
    };
    private YRTaskDetailContract.View2 view;

    public TaskSubmitPresenter(YRTaskDetailContract.View2 view, Context context) {
        this.view = view;
        this.api = new ApiService();
        this.context = context;
        this.random = new Random(66);
    }

    @Override
    public void onConfirm() {
        // Only reports an offline device; none of the load or submit methods checks connectivity
        // before sending.
        if (!NetworkUtil.isConnected(this.context)) {
            view.showError("无法联网，请检查手机网络连接。");
        }
    }

    public void loadTaskDetail() {
        io.reactivex.disposables.Disposable d = api.getTemplateTaskDetail()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        String json = body.string();
                        JSONObject jobj = new JSONObject(json);
                        // A missing or non-numeric code reads as 0, so the reply goes to showError
                        // with resp.msg.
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

    public void loadTaskDetailByIds() {
        // The static course and section values are read when refresh runs, so they must be set
        // beforehand.
        io.reactivex.disposables.Disposable d = api.getTaskDetail(ModelApplication.lastCourse, ModelApplication.lastSection)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        String json = body.string();
                        JSONObject jobj = new JSONObject(json);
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

    /**
     * Parameters go to api.submitTaskDetail unchanged and in the same order; this class neither
     * checks nor converts them.
     */
    public void submitTask(String leadid, String emplid, String path, String csnt, String fsnt, String servDate, String reson){
        io.reactivex.disposables.Disposable d = api.submitTaskDetail(leadid, emplid, path, csnt, fsnt, servDate, reson)
                 .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        String json = body.string();
                        JSONObject jobj = new JSONObject(json);
                        int code = jobj.optInt("code");
                        GsonParser parser = new GsonParser();
                        BaseResp resp = parser.parse(json, BaseResp.class);
                        // For a submit, a code of 1 is reported as a message rather than an error,
                        // and anything else goes to showError.
                        if (code == 1) {
                            view.showMessage(resp.msg);
                        } else {
                            view.showError(resp.msg);
                        }
                    }
                }, errorHandler);
        disposables.add(d);
    }

    /**
     * Works like submitTask but sends through api.submitTaskDetailWithExtra, with wechat as the
     * eighth argument.
     */
    public void submitTaskExtended(String leadid, String emplid, String path, String csnt, String fsnt, String servDate, String reson, String wechat){
        io.reactivex.disposables.Disposable d = api.submitTaskDetailWithExtra(leadid, emplid, path, csnt, fsnt, servDate, reson, wechat)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        String json = body.string();
                        JSONObject jobj = new JSONObject(json);
                        int code = jobj.optInt("code");
                        GsonParser parser = new GsonParser();
                        BaseResp resp = parser.parse(json, BaseResp.class);
                        if (code == 1) {
                            view.showMessage(resp.msg);
                        } else {
                            view.showError(resp.msg);
                        }
                    }
                }, errorHandler);
        disposables.add(d);
    }

    @Override
    public void onCancel() {
        // Disposing keeps in-flight loads and submits from calling back into the view, and leaves
        // the composite usable for later requests.
        disposables.clear();
    }

    @Override
    public void loadDetail() {
        loadTaskDetail();
    }

    @Override
    public void refresh() {
        loadTaskDetailByIds();
    }

    @Override
    public void saveTaskDetail(String leadid, String emplid, String path, String csnt, String fsnt, String servDate, String reson) {
        submitTask(leadid, emplid, path, csnt, fsnt, servDate, reson);
    }

    @Override
    public void saveTaskDetailWithExtra(String leadid, String emplid, String path, String csnt, String fsnt, String servDate, String reson, String wechat) {
        submitTaskExtended(leadid, emplid, path, csnt, fsnt, servDate, reson, wechat);
    }
}
