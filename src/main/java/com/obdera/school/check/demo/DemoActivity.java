/*
 * Shows a loading dialog while DemoPresenter fetches demo data, and dismisses it when the
 * presenter reports back through showSuccess or showError. initData looks up the title-bar views
 * and builds the presenter, and initViews and initListeners then use both, so initData must run
 * before them. onConfirm only reports a missing connection and does not stop the later load.
 * onDestroy cancels the presenter so a reply that arrives after the screen closes is dropped.
 */
package com.obdera.school.check.demo;

import android.view.View;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;

public class DemoActivity extends BaseActivity implements DemoContract.DemoView {
    DemoContract.TaskContentPresenter presenter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.act_demo);
    }

    @Override
    protected void initData() {
        titleView = (TextView) findViewById(R.id.titlebarTextView);
        rightView = (TextView) findViewById(R.id.rightButton);
        leftView = (TextView) findViewById(R.id.leftButton);
        titleView.setText("我发布的考试");
        presenter = new DemoPresenter(this, context);
        presenter.onConfirm();
    }

    @Override
    protected void initViews() {
        LoadingDialog.show(context, "请稍候...");
        presenter.load();
    }

    @Override
    protected void initListeners() {
        rightView.setOnClickListener(this);
        leftView.setOnClickListener(this);
    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected void initOthers() {
    }

    private TextView titleView;
    private TextView rightView;
    private TextView leftView;


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Only the left button finishes the screen; a right-button tap fails this check and does
        // nothing here.
        if (R.id.rightButton != id && R.id.leftButton == id) {
            finish();
        }
    }

    @Override
    public void showSuccess() {

        LoadingDialog.dismiss(context);
    }

    @Override
    public void showError(String error) {
        // Also reached from onConfirm when the device is offline, before any dialog has been
        // shown.
        LoadingDialog.dismiss(context);
        ToastUtil.showToast(context, error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onCancel();
    }
}
