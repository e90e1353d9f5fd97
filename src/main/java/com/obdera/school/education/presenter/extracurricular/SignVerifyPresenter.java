/*
 * Submits a sign code through a TaskByIdLoader model and reports the result to an AttendanceView,
 * with the loading indicator shown while the request is pending. createModel obtains the model
 * from createEducationModel, which is why submitSignCode can cast model to TaskByIdLoader.
 */
package com.obdera.school.education.presenter.extracurricular;

import com.alibaba.fastjson.JSON;
import com.obdera.school.base.bean.BaseJsonBean;
import com.obdera.school.base.model.BaseModel;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.callback.ResponseCallback;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.api.TaskByIdLoader;
import com.obdera.school.education.api.impl.TaskByIdLoaderImpl;
import com.obdera.school.education.view.view.AttendanceView;

import okhttp3.ResponseBody;

/**
 * Holds no state of its own; each submitSignCode call uses only its arguments and the shared view
 * and model.
 */
public class SignVerifyPresenter extends BasePresenter {



    @Override
    protected BaseModel createModel() {
       return createEducationModel();
    }



    /**
     * The returned loader becomes the model. Overriding it with a type that is not a
     * TaskByIdLoader would break the cast in submitSignCode.
     */
    protected TaskByIdLoader createEducationModel() {
        return new TaskByIdLoaderImpl();
    }



    /**
     * An ok reply gives the view jsonBean.getCode() rather than the message. Any other reply shows the
     * server message.
     */
    public void submitSignCode(ApiService apiService, io.reactivex.disposables.CompositeDisposable disposable,String code) {
        ((AttendanceView) view).showLoading();
        ((TaskByIdLoader) model).loadById(apiService, disposable, code, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBody responseBody) throws Exception {
                ((AttendanceView) view).hideLoading();
                // The full body is read as one string and parsed into a BaseJsonBean. A parse
                // exception ends onSuccess after hideLoading has already run, so no message is
                // shown.
                BaseJsonBean jsonBean = JSON.parseObject(responseBody.string(), BaseJsonBean.class);
                if (jsonBean.isOk()) {
                    ((AttendanceView) view).onCountUpdated(jsonBean.getCode());
                } else {
                    ((AttendanceView) view).showMessage(jsonBean.getMsg());
                }
            }

            // An error hides the loading indicator and shows the exception text.
            @Override
            public void onError(Throwable e) {
                ((AttendanceView) view).hideLoading();
                ((AttendanceView) view).showMessage(e.toString());
            }
        });
    }
}
