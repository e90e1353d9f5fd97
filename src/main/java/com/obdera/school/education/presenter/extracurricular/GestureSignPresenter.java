/*
 * Runs a gesture-pattern sign-in. showGestureSign builds a GestureLockLayout that compares drawn
 * gestures with the expected code and reports matches and misses. submitSign then sends the
 * sign-in through a TaskQueryLoader model. The count of remaining tries comes from the layout
 * through onMismatch, not from a presenter field. The listener callbacks use the signHelper field
 * set by showGestureSign, so they act on the most recently built layout.
 */
package com.obdera.school.education.presenter.extracurricular;

import com.alibaba.fastjson.JSON;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.base.bean.BaseJsonBean;
import com.obdera.school.base.model.BaseModel;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.callback.ResponseCallback;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.education.api.TaskQueryLoader;
import com.obdera.school.education.api.impl.TaskQueryLoaderImpl;
import com.obdera.school.education.view.view.EducateNumberSignView;
import com.obdera.school.sign.widget.GestureLockLayout;
import com.obdera.school.sign.widget.GestureLockView.OnGestureListener;

import okhttp3.ResponseBody;

public class GestureSignPresenter extends BasePresenter {
    /**
     * Set by each showGestureSign call with a non-empty code. It stays null if no such call has
     * been made.
     */
    private GestureLockLayout signHelper;



    @Override
    protected BaseModel createModel() {
        return createEducationModel();
    }


    /**
     * With an empty code nothing is built and nothing is attached to parentView.
     */
    public void showGestureSign(Context context, FrameLayout parentView, String code, final TextView errorTxt) {
        if (!StringUtil.isEmpty(code)) {
            signHelper = new GestureLockLayout(context, true, code, new OnGestureListener() {
                @Override
                public void onDrawn(String signCode) {

                }

                @Override
                public void onMatched() {
                    // The reset delay is set according to the outcome: 0 on a match, 1000 on a
                    // miss, in both cases before the view or error text is updated.
                    signHelper.setResetDelay(0L);
                    ((EducateNumberSignView) view).onCodeMatched();
                }

                @Override
                public void onMismatch(int count) {
                    signHelper.setResetDelay(1000L);
                    errorTxt.setText("手势错误，您还可以尝试" + count + "次");
                    if(count==0){
                        ((EducateNumberSignView) view).showMessage("签到失败！");
                        ((EducateNumberSignView) view).onAttemptsExhausted();
                    }


                }
            });
            // The layout is attached to parentView only after it has been fully built with its
            // listener.
            signHelper.setParentView(parentView);
        }
    }


    /**
     * The user id is taken from PageExtra.getUid(); the other arguments reach loadQuery unchanged.
     */
    public void submitSign(ApiService apiService, io.reactivex.disposables.CompositeDisposable disposable, String activityId, String taskId, String code, String signType) {
        ((EducateNumberSignView) view).showLoading();
        ((TaskQueryLoader) model).loadQuery(apiService, disposable, PageExtra.getUid(), activityId, taskId, code, signType, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBody responseBody) throws Exception {
                ((EducateNumberSignView) view).hideLoading();
                // Only isOk and the message are used. A parse exception escapes after hideLoading
                // has already run.
                BaseJsonBean jsonBean = JSON.parseObject(responseBody.string(), BaseJsonBean.class);
                // Success and transport errors call resetInput, but a not-ok reply keeps the
                // current input while reporting failure.
                if (jsonBean.isOk()) {
                    ((EducateNumberSignView) view).showMessage(jsonBean.getMsg());
                    ((EducateNumberSignView) view).resetInput();
                    ((EducateNumberSignView) view).onSignSuccess();

                } else {
                    ((EducateNumberSignView) view).showMessage(jsonBean.getMsg());
                    ((EducateNumberSignView) view).onSignFailure();
                }
            }

            // A transport error shows a fixed text rather than the exception before the failure
            // callback runs.
            @Override
            public void onError(Throwable e) {
                ((EducateNumberSignView) view).hideLoading();
                ((EducateNumberSignView) view).showMessage("服务器错误，请稍后重试！");
                ((EducateNumberSignView) view).resetInput();
                ((EducateNumberSignView) view).onSignFailure();
            }
        });
    }



    /**
     * submitSign casts model to TaskQueryLoader, so an override must return one.
     */
    protected TaskQueryLoader createEducationModel() {
        return new TaskQueryLoaderImpl();
    }
}
