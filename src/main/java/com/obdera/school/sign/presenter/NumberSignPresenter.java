/*
 * Checks a four-digit sign code typed into an EditText, then submits the sign-in.
 * bindNumberWatcher attaches a listener that compares the text with the expected pattern each time
 * its length reaches four, reporting success or counting down remainingTries and locking at zero.
 * signIn is called separately: it shows loading, calls the SignApi model that createModel builds,
 * and turns the parsed server reply or a failure into SignView calls. The view is cast to SignView
 * on every call, so the attached view must implement it.
 */
package com.obdera.school.sign.presenter;

import com.alibaba.fastjson.JSON;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.base.model.BaseModel;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.bean.BaseJsonBean;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.sign.iview.contract.SignView;
import com.obdera.school.sign.request.SignApi;
import com.obdera.school.sign.request.impl.SignApiImpl;

import okhttp3.ResponseBody;

public class NumberSignPresenter extends BasePresenter {
    /**
     * One counter for every watcher this presenter binds, and it is not reset here: after three
     * misses it reads 2, and the fifth miss brings it to 0 and locks.
     */
    private int remainingTries = 5;

    @Override
    protected BaseModel createModel() {
        return createApi();
    }


    public void bindNumberWatcher(EditText editText, final String
            pattern, final TextView messageView) {
        // With an empty pattern no listener is attached, so neither success nor lock can ever
        // fire.
        if (!StringUtil.isEmpty(pattern)) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int
                        start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // The code is checked once four digits have been entered
                    if (s.length() == 4) {
                        if (s.toString().trim().equals(pattern)) {
                            ((SignView) view).onVerifySuccess();
                        } else {
                            remainingTries--;
                            messageView.setText("\u6570\u5b57\u9519\u8bef\uff0c\u60a8\u8fd8\u53ef\u4ee5\u5c1d\u8bd5" +
                                    remainingTries + "\u6b21");
                            // The lock and the failure message come only on the miss that brings
                            // the count to exactly zero.
                            if (remainingTries == 0) {
                                ((SignView) view).onVerifyLocked();
                                ((SignView) view).showMessage("\u7b7e\u5230\u5931\u8d25");
                            }
                        }
                    }

                }


                @Override
                public void afterTextChanged(Editable s) {

                }
            });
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
                // The body is read with response.string() and parsed here; anything this throws
                // leaves onSuccess, which is declared to throw.
                BaseJsonBean baseJsonBean =
                        JSON.parseObject(response.string(), BaseJsonBean.class);
                // Both branches show the server's msg and call onSignFinished before the success
                // or failure callback, so the view ends the flow first.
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
