/*
 * Sets up a title-bar screen on the create-paper layout whose right button opens
 * CreatePaperActivity. initViews looks up the three title-bar views, labels them and then calls
 * the loadExtra hook. initListeners makes this activity the click listener of the right and left
 * buttons, so it needs initViews to have run first. onClick sends right-button taps to
 * openCreatePaper.
 */
package com.obdera.school.check.base;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.school.R;
import com.obdera.school.exam.ui.CreatePaperActivity;

public class BaseBActivity extends BaseActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.act_exam_createpaper);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.titlebarTextView);
        rightView = (TextView) findViewById(R.id.rightButton);
        leftView = (TextView) findViewById(R.id.leftButton);
        titleView.setText("我发布的考试");
        rightView.setVisibility(View.VISIBLE);
        // Resource id 0 clears the button's background so only its text shows.
        rightView.setBackgroundResource(0);
        rightView.setText("自助组卷");
        loadExtra();
    }

    /**
     * Empty hook that runs last in initViews, after the title bar is set, for subclasses to
     * override.
     */
    public void loadExtra(){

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

        if (R.id.rightButton == id) {
            openCreatePaper();
        }
    }

    public void openCreatePaper(){
        Intent intent = new Intent(this, CreatePaperActivity.class);
        startActivity(intent);
    }

}
