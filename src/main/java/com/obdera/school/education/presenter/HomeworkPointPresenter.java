/*
 * Fetches the class list for the current course and the homework point list for a chosen class,
 * and hands each to the view. loadClasses and loadHomeworkPoints forward to the two fetch methods.
 * Both fetch methods subscribe on the io scheduler, observe on the main thread and add their
 * Disposable to one CompositeDisposable that onCancel clears. The two replies are read
 * differently: the point list is checked through an org.json code field and mapped with
 * GsonParser, while the class list is mapped with fastjson and judged by its own isOk. Nothing
 * here ties the class id passed to loadHomeworkPoints to the loaded classes.
 */
package com.obdera.school.education.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.HomeworkPointListResp;
import com.obdera.school.education.bean.HomeworkPointListObj;
import com.obdera.school.education.bean.StudentClassInfo;
import com.obdera.school.education.view.activity.HomeworkPointContract;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.phone.ui.ModelApplication;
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

public class HomeworkPointPresenter implements HomeworkPointContract.Presenter {

    private HomeworkPointContract.View2 view;
    /**
     * Holds the list from the most recent successful point reply. Each success replaces it rather
     * than merging into it.
     */
    private List<HomeworkPointListObj> homeworkPoints = new ArrayList<>();

    private List<StudentClassInfo.ClassListInfo> classes = new ArrayList<>();

    private ApiService api;
    private Context context;
    private Random random;
    private CompositeDisposable disposables = new CompositeDisposable();

    public HomeworkPointPresenter(HomeworkPointContract.View2 view, Context context) {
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


    public void fetchHomeworkPoints(String classId) {
        Disposable disposable = api.getHomeworkPointList(classId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody o) throws Exception {
                        String json = o.string();
                        JSONObject object = new JSONObject(json);
                        // A code that is absent or not an integer reads as 0 and falls to the
                        // error branch, the same as any value other than 1.
                        int code = object.optInt("code");
                        HomeworkPointListResp resp = new GsonParser().parse(json, HomeworkPointListResp.class);
                        if (code == 1) {
                            // The reply's list is stored and passed on as the same reference, so
                            // the view and this field share one list object.
                            homeworkPoints = resp.homeWorkList;
                            view.showHomeworkPoints(homeworkPoints);
                        } else {
                            view.showError(resp.msg);
                        }
                    }
                }, errorHandler);
        disposables.add(disposable);
    }


    public void fetchClassList() {
        // ModelApplication.lastCourse is read when the request is built, so the class list follows
        // whatever course is set at the moment loadClasses is called.
        Disposable disposable = api.getStudentClassList(ModelApplication.lastCourse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody o) throws Exception {
                        String body = o.string();
                        // fastjson maps the whole body in one step. A body that is not JSON makes
                        // parseObject throw, and that exception ends in errorHandler.
                        StudentClassInfo info = JSON.parseObject(body, StudentClassInfo.class);
                        // Success for this reply comes from StudentClassInfo.isOk, not from the
                        // code check used for the point list.
                        if (info.isOk()) {
                            view.showClasses(info.getClassList());
                        } else {
                            view.showError(info.getMsg());
                        }
                    }
                }, errorHandler);
        disposables.add(disposable);
    }


    @Override
    public void onCancel() {

        // Cancels whichever of the two fetches is still pending. Later loads can still be added to
        // the composite.
        disposables.clear();

    }


    @Override
    public void loadClasses() {

        fetchClassList();

    }


    @Override
    public void loadHomeworkPoints(String classId) {

        fetchHomeworkPoints(classId);

    }

    /**
     * Catches failures from both fetches, including parse exceptions thrown inside accept, and
     * shows their toString text.
     */
    public Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showError(throwable.toString());
        }
    };
}
