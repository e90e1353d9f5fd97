package com.obdera.school.education.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.school.R;
import com.obdera.school.base.view.activity.MBaseActivity;

/**
 * Detail screen whose six student entries are routed to onClick by its binding; taskDescribeTv is
 * bound as a field only.
 */
public class StudentExtracurricularDetailActivity extends MBaseActivity {

    @BindView
    TextView taskDescribeTv;

    @BindView
    TextView studentSignTv;

    @BindView
    TextView studentLeaveTv;

    @BindView
    TextView studentHomeworkTv;

    @BindView
    TextView studentAppraiseTv;

    @BindView
    TextView studentLeaderTv;

    @BindView
    TextView studentScoreTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_extracurricular_detail;
    }

    @Override
    protected void initMvp() {
        super.initMvp();
        setTitle("晨训活动");
    }

    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
}
