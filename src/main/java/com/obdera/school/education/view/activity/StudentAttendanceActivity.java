/*
 * Runs the student attendance screen, which offers two actions. Sign-in asks a SignVerifyPresenter
 * to submit a sign code, passing the request helper, the shared disposables and an empty string.
 * Leave opens WoYaoQingJiaActivity. As the AttendanceView, the screen turns messages into toasts
 * and loading state into LoadingDialog calls. The disposables are handed to the presenter and
 * disposed in onDestroy.
 */
package com.obdera.school.education.view.activity;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.view.activity.MBaseMvpActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.bean.ExtracurricularInfo;
import com.obdera.school.education.presenter.extracurricular.SignVerifyPresenter;
import com.obdera.school.education.view.view.AttendanceView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生-考勤
 */

public class StudentAttendanceActivity extends MBaseMvpActivity implements AttendanceView {

    private List<ExtracurricularInfo.ActivitiesListInfo> activitiesList = new ArrayList<>();
    /*请求参数类*/
    private ApiService checkRequestParams = new ApiService();

    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected BasePresenter createPresenter() {
        // The presenter comes from createModel, which is declared to return a SignVerifyPresenter,
        // so the cast in onClick holds.
        return createModel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_attendance;
    }

    @Override
    protected void initMvp() {
        super.initMvp();

        setTitle("考勤");
    }

    @Override
    public void showMessage(String message) {
        // Every presenter message is shown as a toast.
        ToastUtil.show(getCurrent(), message);
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(getCurrent(), "正在加载中...");
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss(getCurrent());
    }

    @Override
    public void onCountUpdated(int messageCount) {

    }

    @OnClick({R.id.tv_student_sign, R.id.tv_student_leave})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_student_sign:
                ((SignVerifyPresenter) presenter).submitSignCode(checkRequestParams, disposables,"");
                break;
            case R.id.tv_student_leave:
                startActivity(new Intent(this, WoYaoQingJiaActivity.class));
                break;
        }
    }

    /**
     * Protected so a subclass can supply a different presenter. The return type keeps that
     * presenter a SignVerifyPresenter.
     */
    protected SignVerifyPresenter createModel() {
        return new SignVerifyPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        // LoadingDialog keeps its dialog in a static field, so one left showing by showLoading is
        // closed when the screen is destroyed.
        if (LoadingDialog.dialog != null) {
            LoadingDialog.dialog.dismiss();
        }
    }


}
