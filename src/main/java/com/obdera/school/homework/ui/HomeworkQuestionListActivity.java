/*
 * Shows the homework answer summary screen: a title bar reading 做题概况, with the loading view and
 * the action button hidden, and a back button that finishes the activity. The overridden init
 * hooks set the layout, read the cmd and partName extras and pass them to a new HomeworkConfig,
 * then bind the views and click listeners. The activity adds itself to
 * HomeworkTimeUtils.activities when its content is set and removes itself in onDestroy, so that
 * shared collection holds it only while it is alive.
 */
package com.obdera.school.homework.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.DensityUtil;
import com.obdera.school.R;
import com.obdera.school.homework.config.HomeworkConfig;
import com.obdera.school.homework.util.HomeworkTimeUtils;
import com.obdera.school.phone.ui.widget.LoadingLayout;
import com.obdera.school.phone.ui.widget.ShareBoardView;

/**
 * 作业-答题情况-汇总查看
 *
 */
public class HomeworkQuestionListActivity extends BaseActivity {
    // 标题栏标题
    private TextView titleTextView;
    // 加载提示框
    private LoadingLayout loadingLayout;
    // 返回按钮
    private Button backButton;
    // 操作按钮按钮
    private Button actionButton;
    // 接收到的CMD
    private int cmd;
    //作业名
    private String partName = "";

    @Override
    protected void initContent() {
        setContentView(R.layout.homework_questionlist_layout);
        // This registration pairs with the removal in onDestroy; dropping either side leaves the
        // shared list out of step with the live activities.
        HomeworkTimeUtils.activities.add(this);
    }

    @Override
    protected void initExtra() {
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        // A missing cmd extra yields -1, while a missing partName makes getString return null,
        // which replaces the empty-string default.
        cmd = extras.getInt("cmd", -1);
        this.partName = extras.getString("partName");
        new HomeworkConfig(this, cmd, partName);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.titlebarTextView);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading);
        backButton = (Button) findViewById(R.id.backButton);
        actionButton = (Button) findViewById(R.id.actionButton);
        titleTextView.setText("做题概况");
        loadingLayout.setVisibility(View.GONE);
        DensityUtil.expandTouchArea(backButton,80, 80, 80, 80);
        // Nothing in this class makes the action button visible again, so the share branch in
        // onClick is reached only if other code shows it.
        actionButton.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    @Override
    protected void initState() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // 事件监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.actionButton:
                ShareBoardView.show(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        HomeworkTimeUtils.activities.remove(this);
        super.onDestroy();
    }
}
