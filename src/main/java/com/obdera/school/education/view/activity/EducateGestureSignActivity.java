/*
 * Runs a gesture sign-in screen: it reads the sign type and expected password from the launching
 * intent, hands a FrameLayout and a TextView to GestureSignPresenter to show the gesture input,
 * and reacts to the presenter through the EducateNumberSignView callbacks. A matched code triggers
 * submitSign with the course and section held in static ModelApplication fields. Success records
 * the user ID and sign type in EventTracker, and onSignSuccess, onSignFailure and
 * onAttemptsExhausted all finish the screen. resetInput removes that record, but only for the same
 * user and sign type.
 */
package com.obdera.school.education.view.activity;

import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.util.EventTracker;
import com.obdera.school.base.view.activity.BaseMvpActivity;
import com.obdera.school.base.view.activity.MyBaseActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.presenter.extracurricular.GestureSignPresenter;
import com.obdera.school.education.view.view.EducateNumberSignView;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;

import io.reactivex.disposables.CompositeDisposable;

public class EducateGestureSignActivity extends BaseMvpActivity implements EducateNumberSignView {
  @BindView(R.id.tv_sign_frequency)
  TextView signFrequencyTv;
  @BindView(R.id.fl_container)
  FrameLayout containerFl;
  /**
   * Passed with disposables into submitSign so the presenter's request uses this screen's service
   * and can be cancelled in onDestroy.
   */
  private ApiService requestModel = new ApiService();
  private CompositeDisposable disposables = new CompositeDisposable();

  private int signType;
  private String signPwd;


  @Override
  protected BasePresenter createPresenter() {
    return createPresenter2();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_educate_gesture_sign;
  }

  @Override
  protected void initParams() {
    super.initParams();
    // signType is 0 when the extra is missing, and signPwd is null in that case.
    signType = getIntent().getIntExtra("signType", 0);
    signPwd = getIntent().getStringExtra("signPwd");
  }

  @Override
  protected void initView() {
    super.initView();
    // The cast after the title depends on createPresenter returning a GestureSignPresenter, which
    // createPresenter2 supplies.
    setTitle(getResources().getString(R.string.number_gesture_title));
    ((GestureSignPresenter) presenter).showGestureSign(EducateGestureSignActivity.this, containerFl, signPwd, signFrequencyTv);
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
    LoadingDialog.dismiss(MyBaseActivity.getCurrent());
  }

  /**
   * signType is sent in string form, so 2 becomes "2", together with the same signPwd that was
   * handed to showGestureSign.
   */
  @Override
  public void onCodeMatched() { //提交签到
    ((GestureSignPresenter) presenter).submitSign(requestModel, disposables, ModelApplication.lastCourse, ModelApplication.lastSection, signPwd, String.valueOf(signType));
  }

  @Override
  public void onSignSuccess() {//签到成功
    EventTracker.putString("education_user_id", PageExtra.getUid()); //签到成功就保存
    // These two keys form the pair that resetInput later compares with the current user and
    // signType.
    EventTracker.putInt("education_sign_type", signType);
    finish();
  }

  @Override
  public void onAttemptsExhausted() {
    finish();
  }

  @Override
  public void onSignFailure() {
    finish();
  }

  @Override
  protected void onDestroy() {
    // Clearing before super cancels a pending submitSign, so no callback finishes an already
    // destroyed screen; clear, unlike dispose, leaves the composite usable.
    disposables.clear();
    super.onDestroy();
  }

  @Override
  public void resetInput() { //签到退出，清除保存的信息
    // Both values have to match before anything is removed, so a record saved for another user or
    // another sign type stays in place.
    String userId = EventTracker.getString("education_user_id");
    int savedSignType = EventTracker.getInt("education_sign_type");
    if (userId.equals(PageExtra.getUid()) && savedSignType == signType) {
      EventTracker.remove("education_user_id");
      EventTracker.remove("education_sign_type");
    }
  }

  protected GestureSignPresenter createPresenter2() {
    return new GestureSignPresenter();
  }
}
