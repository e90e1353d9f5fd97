/*
 * Screen for an extracurricular number sign-in. It reads the sign type and the expected code from
 * the launching intent, then hands the input field, that code and the counter label to a
 * DigitSignPresenter. It responds through the EducateNumberSignView callbacks. A matched code
 * submits the typed text with the course and section held in ModelApplication. Success records the
 * user and sign type in EventTracker. Success, failure and exhausted attempts all close the
 * screen. Requests share one CompositeDisposable, which is disposed when the screen is destroyed.
 */
package com.obdera.school.education.view.activity;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.util.EditTextUtil;
import com.obdera.school.base.util.EventTracker;
import com.obdera.school.base.view.activity.BaseMvpActivity;
import com.obdera.school.base.view.activity.MyBaseActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.presenter.extracurricular.DigitSignPresenter;
import com.obdera.school.education.view.view.EducateNumberSignView;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;

/**
 * 功能：课外活动数字签到
 */
public class EducateNumberSignActivity extends BaseMvpActivity implements EducateNumberSignView {

    @BindView(R.id.tv_sign_frequency)
    TextView signFrequencyTv;
    @BindView(R.id.et_sign_input)
    EditText signInputEt;
    private int signType;
    private String signPwd;
    /**
     * One request object and one disposable container serve every submit made from this screen.
     */
    private ApiService signParams = new ApiService();
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected BasePresenter createPresenter() {
        return createSignPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_educate_number_sign;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // The type defaults to 0 when the extra is missing. The same value is sent as a string on
        // submit and stored on success.
        signType = getIntent().getIntExtra("signType", 0);
        // This is null when the intent carries no code.
        signPwd = getIntent().getStringExtra("signPwd");// 数字签到密码
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getResources().getString(R.string.number_sign_title));
        ((DigitSignPresenter) presenter).watchDigitCode(signInputEt, signPwd, signFrequencyTv);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(MyBaseActivity.getCurrent(), "正在加载中...");
    }

    @Override
    public void hideLoading() {
        LoadingDialog.hide(MyBaseActivity.getCurrent());
    }

    /**
     * Sends the text as typed, not the expected code. lastCourse is the activity ID stored when a
     * row is tapped on the extracurricular list.
     */
    @Override
    public void onCodeMatched() {
        ((DigitSignPresenter) presenter).submitDigitSign(signParams, disposables, ModelApplication.lastCourse,
                ModelApplication.lastSection, EditTextUtil.getText(signInputEt), String.valueOf(signType));
    }

    /**
     * These two entries are what resetInput later compares against the current user and sign type.
     */
    @Override
    public void onSignSuccess() {
        EventTracker.putString("education_user_id", PageExtra.getUid());
        EventTracker.putInt("education_sign_type", signType);
        finish();
    }

    @Override
    public void onSignFailure() {
        finish();
    }

    @Override
    public void onAttemptsExhausted() {
        finish();
    }

    /**
     * Clears the pair written by onSignSuccess only when both entries match the current user and
     * this sign type. A record for another user or type is kept.
     */
    @Override
    public void resetInput() {
        String eUserId = EventTracker.getString("education_user_id");
        int eSignTyp = EventTracker.getInt("education_sign_type");
        if (eUserId.equals(PageExtra.getUid()) && eSignTyp == signType) {
            EventTracker.remove("education_user_id");
            EventTracker.remove("education_sign_type");
        }
    }

    @Override
    protected void onDestroy() {
        // Disposed before super so pending sign requests stop. A disposed CompositeDisposable also
        // disposes anything added to it later.
        disposables.dispose();
        super.onDestroy();
    }

    protected DigitSignPresenter createSignPresenter() {
        return new DigitSignPresenter();
    }
}
