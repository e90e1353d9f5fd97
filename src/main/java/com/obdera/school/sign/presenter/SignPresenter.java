/*
 * Checks a drawn gesture pattern, then submits the sign-in. startGestureCheck builds a
 * GestureLockLayout for the expected pattern, attaches it to the given FrameLayout, and turns its
 * match and mismatch events into SignView calls, with the remaining-tries count supplied by the
 * layout. signIn shows loading, calls the SignApi model from createModel, and passes the parsed
 * reply or a network failure to the view. Every outcome calls onSignFinished and then a success or
 * failure callback.
 */
package com.obdera.school.sign.presenter;

import com.alibaba.fastjson.JSON;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.base.model.BaseModel;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.bean.BaseJsonBean;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.sign.widget.GestureLockLayout;
import com.obdera.school.sign.widget.GestureLockView;
import com.obdera.school.sign.iview.contract.SignView;
import com.obdera.school.sign.request.SignApi;
import com.obdera.school.sign.request.impl.SignApiImpl;

import okhttp3.ResponseBody;

public class SignPresenter extends BasePresenter {

    /**
     * Kept in a field so the listener callbacks can change its reset delay; each call with a
     * non-empty pattern replaces it with a new layout.
     */
    private GestureLockLayout gestureView;

    @Override
    protected BaseModel createModel() {
        return createApi();
    }


    public void startGestureCheck(Context context, FrameLayout
            frameLayout, String patternText, TextView messageView) {
        // With an empty pattern no layout is built or shown, and gestureView keeps its earlier
        // value.
        if (!StringUtil.isEmpty(patternText)) {
            gestureView = new GestureLockLayout(context, true,
                    patternText, new GestureLockView.OnGestureListener() {
                @Override
                public void onDrawn(String pattern) {

                }

                @Override
                public void onMatched() {
                    // A match resets at once, while a mismatch sets a 1000 ms delay before the
                    // layout resets.
                    gestureView.setResetDelay(0L);
                    ((SignView) view).onVerifySuccess();
                }

                @Override
                public void onMismatch(int triesRemaining) {
                    gestureView.setResetDelay(1000L);
                    messageView.setText("\u624b\u52bf\u9519\u8bef\uff0c\u60a8\u8fd8\u53ef\u4ee5\u5c1d\u8bd5" +
                            triesRemaining + "\u6b21");
                    // The failure message and onVerifyLocked run only when the layout reports zero
                    // tries left; earlier misses just update messageView.
                    if (triesRemaining == 0) {
                        ((SignView) view).showMessage("\u7b7e\u5230\u5931\u8d25\uff01");
                        ((SignView) view).onVerifyLocked();
                    }
                }
            });
            // The layout is built in code, so it is only visible once attached to the given
            // parent.
            gestureView.setParentView(frameLayout);
        }

    }


    public void signIn(ApiService apiService, String userID,
                       String syllabusID, String signPwd) {
        ((SignView) view).showLoading();
        ((SignApi) model).submitSign(apiService, userID, syllabusID,
                signPwd, new SignApi.SignCallback() {
            @Override
            public void onSuccess(ResponseBody response) throws Exception {
                ((SignView) view).hideLoading();
                // The body is read once with response.string(); a parse error thrown here leaves
                // onSuccess, which is declared to throw.
                BaseJsonBean baseJsonBean =
                        JSON.parseObject(response.string(), BaseJsonBean.class);
                // Both branches show the server's msg, then onSignFinished, then the success or
                // failure callback.
                if (baseJsonBean.isOk()) {
                    ((SignView) view).showMessage(baseJsonBean.getMsg());
                    ((SignView) view).onSignFinished();
                    ((SignView) view).onSignSuccess();
                } else {
                    ((SignView) view).showMessage(baseJsonBean.getMsg());
                    ((SignView) view).onSignFinished();
                    ((SignView) view).onSignFailure();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                ((SignView) view).hideLoading();
                ((SignView) view).showMessage("\u670d\u52a1\u5668\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                ((SignView) view).onSignFinished();
                ((SignView) view).onSignFailure();
            }
        });
    }

    /**
     * createModel delegates here, so a subclass can override this to supply a different SignApi.
     */
    protected SignApi createApi() {
        return new SignApiImpl();
    }
}
