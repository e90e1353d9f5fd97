/*
 * Fetches the class list for a region code and delivers it to a ClassListCallback, showing a
 * loading dialog while the request runs. The request runs on an io thread and its results arrive
 * on the main thread, so both consumers may touch dialogs and toasts. The subscription is added to
 * the caller's CompositeDisposable, and the caller must clear that to cancel it.
 */
package com.obdera.school.education.helper;

import com.alibaba.fastjson.JSON;
import android.content.Context;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.bean.StudentClassInfo;

import okhttp3.ResponseBody;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 学生班级信息load类
 */

public class StudentClassLoader {
    private StudentClassLoader() {
    }

    public final static StudentClassLoader getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final StudentClassLoader instance = new StudentClassLoader();
    }

    public void loadStudentClasses(final Context context, ApiService apiService, io.reactivex.disposables.CompositeDisposable disposable, String regionCode, final ClassListCallback callback) {
        // The dialog is shown before subscribing and hidden first in both the success and the
        // error consumer, so it closes on either outcome.
        LoadingDialog.showLoading(context, "加载中。。。");
        disposable.add(apiService
                .getStudentClassList(regionCode)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        LoadingDialog.hideLoading(context);
                        StudentClassInfo info = JSON.parseObject(responseBody
                                .string(), StudentClassInfo.class);
                        // The callback is called only for an ok response; otherwise the server
                        // message is toasted.
                        if (info.isOk()) {
                            if (callback != null) {
                                callback.onClassesLoaded(info.getClassList());
                            }
                        } else {
                            ToastUtil.showToast(context, info.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.hideLoading(context);
                        // Network and other errors show the throwable's text and likewise skip the
                        // callback.
                        ToastUtil.showToast(context, throwable.toString());
                    }
                }));
    }

    public interface ClassListCallback {
        void onClassesLoaded(List<StudentClassInfo.ClassListInfo> classes);
    }
}
