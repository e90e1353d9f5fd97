/*
 * Loads one task's detail for a YRTaskOperateContract view and can send a request that changes its
 * status. loadTask picks between the template detail request and the one keyed by
 * ModelApplication.lastCourse and lastSection, and closeTask sends api.changeTaskStatus. Each
 * request runs on the RxJava io scheduler and reports on the Android main thread. Every reply is
 * read twice: JSONObject supplies "code" and GsonParser maps the same text into a response object
 * whose msg is shown. All subscriptions share one CompositeDisposable that onCancel clears, and
 * errorHandler shows the throwable's text through showMessage.
 */
package com.obdera.school.education.presenter;

import io.reactivex.functions.Consumer;
import android.content.Context;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.BaseResp;
import com.obdera.school.check.resp.YRTaskDetailResp;
import com.obdera.school.education.view.activity.YRTaskOperateContract;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.frame.util.NetworkUtil;

import okhttp3.ResponseBody;

import java.util.Random;

import org.json.JSONObject;

public class TaskDetailPresenter implements YRTaskOperateContract.Presenter {

    private ApiService api;
    private Context context;
    private Random random;

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Public and shared by all three requests. It receives network failures as well as exceptions
     * thrown inside the success consumers, such as malformed JSON, because RxJava routes those to
     * the error path.
     */
    public io.reactivex.functions.Consumer<Throwable> errorHandler = new io.reactivex.functions.Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showMessage(throwable.toString());
        }
    };
    private YRTaskOperateContract.View2 view;

    public TaskDetailPresenter(YRTaskOperateContract.View2 view, Context context) {
        this.view = view;
        this.api = new ApiService();
        this.context = context;
        this.random = new Random(66);
    }

    /**
     * Only tells the view when the device is offline; it starts no request, and the load methods
     * do not check connectivity themselves.
     */
    @Override
    public void onConfirm() {
        if (!NetworkUtil.isConnected(this.context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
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
                        // code comes from the raw JSON rather than from resp, and a missing code
                        // reads as 0, which sends the reply to showMessage with resp.msg.
                        int code = jobj.optInt("code");
                        GsonParser parser = new GsonParser();
                        YRTaskDetailResp resp = parser.parse(json, YRTaskDetailResp.class);
                        if (code == 1) {
                            view.showDetail(resp);
                        } else {
                            view.showMessage(resp.msg);
                        }
                    }
                }, errorHandler);
        disposables.add(d);
    }

    /**
     * The course and section are read from ModelApplication's static fields when this runs, so
     * they must be set before loadTask picks this path.
     */
    public void loadTaskDetailByIds() {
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
                            view.showMessage(resp.msg);
                        }
                    }
                }, errorHandler);
        disposables.add(d);
    }

    public void loadTaskStatus(){
        // closeTask reaches this request; ApiService sends the library task (taskId) or the task that lastCourse and lastSection name.
        io.reactivex.disposables.Disposable d = api.changeTaskStatus()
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
                        // Here a code of 1 goes to showError and any other code to showMessage,
                        // each with the server's msg.
                        if (code == 1) {
                            view.showError(resp.msg);
                        } else {
                            view.showMessage(resp.msg);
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
    public void loadTask() {
        // "moban" marks a template task, which has its own detail request
        if (("moban").equals(ModelApplication.lastSync)) {
            loadTaskDetail();
        } else {
            loadTaskDetailByIds();
        }
    }

    @Override
    public void closeTask() {
        loadTaskStatus();
    }
}
