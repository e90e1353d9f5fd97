/*
 * Screen where a student signs in by typing a number. initParams reads the syllabus id, sign type
 * and expected password from the intent. initView gives the input field, that password and the
 * frequency label to NumberSignPresenter, which watches the typing and reports through the
 * SignView callbacks. Once the input is verified, the text currently in the field, not the intent
 * password, is sent to signIn. Success records syllabus, user and type in EventTracker and closes
 * the screen; a lock or a failure just closes it.
 */
package com.obdera.school.sign.iview.activity;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.util.EditTextUtil;
import com.obdera.school.base.util.EventTracker;
import com.obdera.school.base.view.activity.BaseMvpActivity;
import com.obdera.school.base.view.activity.MyBaseActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.sign.iview.contract.SignView;
import com.obdera.school.sign.presenter.NumberSignPresenter;

/**
 * 功能描述：数字签到页面
 */

public class NumberSignActivity extends BaseMvpActivity<NumberSignPresenter, SignView> implements SignView{
    @BindView(R.id.tv_sign_frequency)
    TextView signFrequencyTv;
    @BindView(R.id.et_sign_input)
    EditText signInputEt;
    private String syllabusId;// 课表id
    private int signType;// 签到类型
    private ApiService checkData;
    private String signPwd;

    public NumberSignActivity() {
        checkData = new ApiService();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_number_sign;
    }
    @Override
    protected void initParams() {
        super.initParams();
        // A missing signType falls back to 0, so a record stored with type 0 also matches a screen
        // opened without that extra.
        signType = getIntent().getIntExtra("signType", 0);
        syllabusId = getIntent().getStringExtra("syllabusID");
        signPwd = getIntent().getStringExtra("signPwd");
    }
    @Override
    protected void initView() {
        super.initView();
        setTitle(getResources().getString(R.string.number_sign_title));
        presenter.bindNumberWatcher(signInputEt,signPwd,signFrequencyTv);
    }
    @Override
    public void showMessage(String input) {
        ToastUtil.show(this, input);
    }
    @Override
    public void showLoading() {
        LoadingDialog.show(MyBaseActivity.getCurrent(),"加载中。。。");
    }
    @Override
    public void hideLoading() {
        LoadingDialog.dismiss(MyBaseActivity.getCurrent());
    }
    @Override
    public void onVerifySuccess() {
        // The field is read when this callback runs, so the text at that moment is what gets
        // submitted.
        presenter.signIn(checkData, PageExtra.getUid(), syllabusId, EditTextUtil.getText(signInputEt));
    }
    @Override
    public void onSignSuccess() {
        // 记录本次签到成功的记录
        EventTracker.putString("syllabus_id", syllabusId);
        EventTracker.putString("user_id", PageExtra.getUid());
        EventTracker.putInt("sign_type", signType);
        finish();
    }
    @Override
    public void onVerifyLocked() {
        finish();
    }
    @Override
    public void onSignFailure() {
        finish();
    }
    @Override
    protected NumberSignPresenter createPresenter() {
        return new NumberSignPresenter();
    }
    @Override
    public void onSignFinished() {
        // Prefixing "" turns a missing stored value into the text "null" instead of a null
        // reference, so equals can be called without a null check.
        String syllabusID = "" + EventTracker.getString("syllabus_id");
        String uid = "" + EventTracker.getString("user_id");
        // The stored type is compared as text: with signType 3, "3" equals String.valueOf(3) and
        // the record is removed.
        String type = "" + EventTracker.getInt("sign_type");
        String succUid = PageExtra.getUid();
        if (syllabusID.equals(syllabusId) && uid.equals(succUid)
                && type.equals(String.valueOf(signType))) {
            EventTracker.remove("syllabus_id");
            EventTracker.remove("user_id");
            EventTracker.remove("sign_type");
        }
    }

}
