/*
 * Shows the in-class test result as a web page whose URL comes from the "actionId" extra and the
 * current lesson prepare id. The title bar's right button opens the participation list for the
 * same action.
 */
package com.obdera.school.golessons.ui.lessontest;

import android.view.View;
import android.webkit.WebView;

import com.obdera.frame.activity.BaseWebActivity;
import com.obdera.school.R;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.ui.LessonActionPartakeStudentAct;
import com.obdera.school.phone.entity.PageExtra;

/**
 * <pre>
 *  desc: 随堂测结果展示
 * </pre>
 */

public class LessonTestResultAct extends BaseWebActivity {

    private String actionId;

    @Override
    protected void initData() {
        super.initData();
        // Read after super.initData; getUrl relies on this field, so it must be set before the
        // base class asks for the URL.
        actionId=getIntent().getStringExtra("actionId");
    }

    @Override
    public void setupWebView() {

    }

    @Override
    public String getUrl() {
        return new ActionUrlBuilder().getActionResultUrl(actionId, PageExtra.getCurrentLessonPrepareID(),null);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleText("随堂测");
        titleBarLayout.setBackgroundResource(R.color.main_green);
        rightButton.setTextColor(getResources().getColor(R.color.white));
        rightButton.setText("参与情况");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this screen's actionId with fixed literal arguments through to the
                // participation list unchanged.
                LessonActionPartakeStudentAct.start(LessonTestResultAct.this,actionId,"4",3,"");
            }
        });

    }
}
