/*
 * Loads pending and finished task lists for the to-do screen through one shared API call. loadToDo
 * and loadDone forward their four strings unchanged to getToDoList. The two fetch methods match
 * except that one hands the task list to showToDoList and the other to showDoneList. Which tasks
 * the server returns depends only on those arguments, so the caller must pass values that match
 * the list it asks for. Both requests run on the io scheduler, report on the main thread and share
 * one CompositeDisposable that onCancel clears.
 */
package com.obdera.school.education.presenter;

import android.content.Context;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.ToDoResp;
import com.obdera.school.education.bean.ToDoObj;
import com.obdera.school.education.view.activity.ToDoContract;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.frame.util.NetworkUtil;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class ToDoPresenter implements ToDoContract.Presenter {

    private ToDoContract.View2 view;

    private ApiService api;
    private Context context;
    private Random random;
    private CompositeDisposable disposables = new CompositeDisposable();

    public ToDoPresenter(ToDoContract.View2 view, Context context) {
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


    public void fetchToDoTasks(String stype, String times, String page, String num) {
        // page and num are passed as strings with no checks, so paging is left to the caller and
        // the server.
        Disposable disposable = api.getToDoList(stype, times, page, num)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody o) throws Exception {
                        String json = o.string();
                        JSONObject object = new JSONObject(json);
                        // optInt maps an absent or non-numeric code to 0, which shows resp.msg as
                        // an error.
                        int code = object.optInt("code");
                        ToDoResp resp = new GsonParser().parse(json, ToDoResp.class);
                        if (code == 1) {
                            // The list is not stored in the presenter, so after this call the view
                            // is its only holder.
                            List<ToDoObj> todo = resp.taskList;
                            view.showToDoList(todo);
                        } else {
                            view.showError(resp.msg);
                        }
                    }
                }, errorHandler);
        disposables.add(disposable);
    }

    public void fetchFinishedToDoTasks(String stype, String times, String page, String num) {
        // Uses the same endpoint as fetchToDoTasks, and only the view callback differs. A to-do
        // load and a done load started together complete independently and in either order.
        Disposable disposable = api.getToDoList(stype, times, page, num)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody o) throws Exception {
                        String json = o.string();
                        JSONObject object = new JSONObject(json);
                        int code = object.optInt("code");
                        ToDoResp resp = new GsonParser().parse(json, ToDoResp.class);
                        if (code == 1) {
                            List<ToDoObj> todo = resp.taskList;
                            view.showDoneList(todo);
                        } else {
                            view.showError(resp.msg);
                        }
                    }
                }, errorHandler);
        disposables.add(disposable);
    }


    @Override
    public void onCancel() {

        // Disposes every pending to-do and done request. The composite remains usable for the next
        // load.
        disposables.clear();

    }


    @Override
    public void loadToDo(String stype, String times, String page, String num) {
        fetchToDoTasks(stype, times, page, num);
    }

    @Override
    public void loadDone(String stype, String times, String page, String num) {
        fetchFinishedToDoTasks(stype, times, page, num);
    }

    /**
     * Shared by both fetches. It shows the toString of network failures and of exceptions raised
     * while parsing.
     */
    public Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showError(throwable.toString());
        }
    };
}
