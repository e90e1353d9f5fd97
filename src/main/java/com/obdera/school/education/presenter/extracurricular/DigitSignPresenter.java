/*
 * Runs a four-digit sign-in in two steps. watchDigitCode compares typed input with the expected
 * code on the device and counts wrong tries. submitDigitSign then sends the sign-in through a
 * TaskQueryLoader model. The two steps share no state; they are linked only through the view
 * callbacks. The attempt counter is a presenter field, so every watcher this instance adds draws
 * from the same count. submitDigitSign resets the input after success, a not-ok reply and a
 * transport error alike.
 */
package com.obdera.school.education.presenter.extracurricular;

import com.alibaba.fastjson.JSON;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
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

import okhttp3.ResponseBody;

public class DigitSignPresenter extends BasePresenter {
    /**
     * Remaining wrong tries, starting at 5. Because it lives on the presenter rather than on the
     * watcher, a second watchDigitCode call continues from the current value.
     */
    private int count = 5;

    @Override
    protected BaseModel createModel() {
        return createEducationModel();
    }

    /**
     * With an empty code no listener is added and typing has no effect. Each call with a code adds
     * one more listener to the same EditText.
     */
    public void watchDigitCode(EditText editText, String code, final TextView errorTxt) {
        if (!StringUtil.isEmpty(code)) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The check runs each time the text becomes exactly four characters long. For
                    // example, typing 1, 2, 3, 9 checks "1239" once, and deleting one digit then
                    // typing another checks again.
                    if (s.length() == 4) {
                        // Only the typed text is trimmed; the expected code is compared exactly as
                        // it was passed in.
                        if (s.toString().trim().equals(code)) {
                            ((EducateNumberSignView) view).onCodeMatched();
                        } else {
                            // The class-qualified name is needed because the callback parameter
                            // named count hides the field. Starting from 5, the first wrong entry
                            // shows 4 and the fifth shows 0.
                            DigitSignPresenter.this.count--;
                            errorTxt.setText("数字错误，您还可以尝试" + DigitSignPresenter.this.count + "次");
                            // The test is for exactly zero. Later wrong entries keep lowering the
                            // count below zero and update the text, but they do not repeat these
                            // two calls.
                            if (DigitSignPresenter.this.count == 0) {
                                ((EducateNumberSignView) view).onAttemptsExhausted();
                                ((EducateNumberSignView) view).showMessage("签到失败");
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


    /**
     * The user id comes from PageExtra.getUid(); the other arguments are passed on to the model
     * unchanged.
     */
    public void submitDigitSign(ApiService apiService, io.reactivex.disposables.CompositeDisposable disposable, String activityId, String taskId, String code, String signType) {
        ((EducateNumberSignView) view).showLoading();
        ((TaskQueryLoader) model).loadQuery(apiService, disposable, PageExtra.getUid(), activityId, taskId, code, signType, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBody responseBody) throws Exception {
                ((EducateNumberSignView) view).hideLoading();
                // Only isOk and the message of the parsed bean are used. A parse exception leaves
                // onSuccess after hideLoading has run.
                BaseJsonBean jsonBean = JSON.parseObject(responseBody.string(), BaseJsonBean.class);
                if (jsonBean.isOk()) {
                    ((EducateNumberSignView) view).showMessage(jsonBean.getMsg());
                    ((EducateNumberSignView) view).resetInput();
                    ((EducateNumberSignView) view).onSignSuccess();

                } else {
                    ((EducateNumberSignView) view).showMessage(jsonBean.getMsg());
                    ((EducateNumberSignView) view).resetInput();
                    ((EducateNumberSignView) view).onSignFailure();
                }

            }

            // A transport error shows a fixed text instead of the exception, then takes the same
            // reset and failure route as a not-ok reply.
            @Override
            public void onError(Throwable e) {
                ((EducateNumberSignView) view).hideLoading();
                ((EducateNumberSignView) view).showMessage("服务器错误，请稍后重试！");
                ((EducateNumberSignView) view).resetInput();
                ((EducateNumberSignView) view).onSignFailure();
            }
        });
    }


    protected TaskQueryLoader createEducationModel() {
        return new TaskQueryLoaderImpl();
    }
}
