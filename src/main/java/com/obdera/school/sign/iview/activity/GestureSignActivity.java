/*
 * Screen where a student signs in by drawing a gesture. initParams reads the syllabus id, sign
 * type and expected password from the launching intent. initView hands the container, that
 * password and the frequency label to SignPresenter, which runs the check and reports back through
 * the SignView callbacks. A passed check leads to signIn, and a successful sign-in stores
 * syllabus, user and type in EventTracker before closing; onSignFinished clears that record only
 * when all three match this screen. A lock or a failed sign-in simply closes the screen.
 */
package com.obdera.school.sign.iview.activity;

import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.util.EventTracker;
import com.obdera.school.base.view.activity.BaseMvpActivity;
import com.obdera.school.base.view.activity.MyBaseActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.sign.iview.contract.SignView;
import com.obdera.school.sign.presenter.SignPresenter;

/**
 * 功能描述：手势签到页面
 */

public class GestureSignActivity extends BaseMvpActivity<SignPresenter, SignView>  implements SignView{
    @BindView(R.id.tv_sign_frequency)
    TextView signFrequencyTv;
    @BindView(R.id.fl_container)
    FrameLayout containerFl;
    private String syllabusId;// 课表id
    private int signType;// 签到类型
    private ApiService checkData;
    private String signPwd;

    public GestureSignActivity() {
        checkData = new ApiService();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gesture_sign;
    }
    @Override
    protected void initParams() {
        super.initParams();
        // A missing signType extra falls back to 0. Missing string extras stay null, and signPwd
        // is then passed on as null both to the presenter's gesture check and to signIn.
        signType = getIntent().getIntExtra("signType", 0);
        syllabusId = getIntent().getStringExtra("syllabusID");
        signPwd = getIntent().getStringExtra("signPwd");
    }
    @Override
    protected void initView() {
        super.initView();
        setTitle(getResources().getString(R.string.number_gesture_title));
        presenter.startGestureCheck(this,containerFl,signPwd,signFrequencyTv);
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
        // Submits the password from the intent, not user input, for this user and syllabus.
        presenter.signIn(checkData, PageExtra.getUid(), syllabusId, signPwd);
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
    protected SignPresenter createPresenter() {
        return new SignPresenter();
    }
    /**
     * 清除签到成功的记录
     */
    @Override
    public void onSignFinished() {
        String syllabusID = EventTracker.getString("syllabus_id");
        String uid = EventTracker.getString("user_id");
        int type = EventTracker.getInt("sign_type");
        String succUid = PageExtra.getUid();

        // Example: a record of syllabus "A1", user "u9" and type 2 is removed only by a screen
        // opened for "A1" with type 2 while "u9" is the current user; any mismatch leaves all
        // three keys in place.
        if (syllabusID.equals(syllabusId) && uid.equals(succUid)
                && type == signType) {
            EventTracker.remove("syllabus_id");
            EventTracker.remove("user_id");
            EventTracker.remove("sign_type");
        }
    }
}
