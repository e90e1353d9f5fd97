/*
 * Fetches the task list and passes it to a TaskListContract view. load calls api.getTaskList on
 * the RxJava io scheduler and handles the reply on the Android main thread. It reads "code" with
 * JSONObject and maps the same text with GsonParser into a TaskListResp. A code of 1 sends
 * resp.taskList to showTaskList, while any other code, and any thrown error, goes to showError.
 * onCancel clears the CompositeDisposable that holds every pending request.
 */
package com.obdera.school.education.presenter;

import io.reactivex.functions.Consumer;
import android.content.Context;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.TaskListResp;
import com.obdera.school.education.bean.TaskListObj;
import com.obdera.school.education.view.activity.TaskListContract;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.frame.util.NetworkUtil;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class TaskListPresenter implements TaskListContract.Presenter {

    private ApiService api;
    private Context context;
    private Random random;

    private List<TaskListObj> taskItems = new ArrayList<>();

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Also receives exceptions thrown inside the success consumer, such as a body that is not
     * JSON, because RxJava routes them to the error path.
     */
    public io.reactivex.functions.Consumer<Throwable> errorHandler = new io.reactivex.functions.Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showError(throwable.toString());
        }
    };
    private TaskListContract.View2 view;

    public TaskListPresenter(TaskListContract.View2 view, Context context) {
        this.view = view;
        this.api = new ApiService();
        this.context = context;
        this.random = new Random(66);
    }

    @Override
    public void onConfirm() {
        // Only warns when offline; load sends its request whatever this finds.
        if (!NetworkUtil.isConnected(this.context)) {
            view.showError("无法联网，请检查手机网络连接。");
        }
    }

    public void loadTaskList() {
        io.reactivex.disposables.Disposable d = api.getTaskList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        // string reads the whole body once and it cannot be read again, so this
                        // one text feeds both the JSONObject and the GsonParser.
                        String json = body.string();
                        JSONObject jobj = new JSONObject(json);
                        int code = jobj.optInt("code");
                        GsonParser parser = new GsonParser();
                        TaskListResp resp = parser.parse(json, TaskListResp.class);
                        if (code == 1) {
                            List<TaskListObj> items = resp.taskList;
                            view.showTaskList(items);
                        } else {
                            view.showError(resp.msg);
                        }
                    }
                }, errorHandler);
        disposables.add(d);
    }

    @Override
    public void onCancel() {
        // clear disposes pending requests without retiring the composite, so a later load still
        // works.
        disposables.clear();
    }

    @Override
    public void load() {
        loadTaskList();
    }
}
