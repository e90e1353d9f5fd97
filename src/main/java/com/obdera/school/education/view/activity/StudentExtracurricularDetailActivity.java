/*
 * Shows an activity detail screen titled 晨训活动, with a task description and six clickable text
 * items whose clicks reach onClick through the binder.
 */
package com.obdera.school.education.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.school.R;
import com.obdera.school.base.view.activity.MBaseActivity;

public class StudentExtracurricularDetailActivity extends MBaseActivity {

    @BindView(R.id.tv_task_describe)
    TextView taskDescribeTv;

    @BindView(R.id.tv_student_sign)
    TextView studentSignTv;

    @BindView(R.id.tv_student_leave)
    TextView studentLeaveTv;

    @BindView(R.id.tv_student_homework)
    TextView studentHomeworkTv;

    @BindView(R.id.tv_student_appraise)
    TextView studentAppraiseTv;

    @BindView(R.id.tv_student_leader)
    TextView studentLeaderTv;

    @BindView(R.id.tv_student_score)
    TextView studentScoreTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_extracurricular_detail;
    }

    @Override
    protected void initMvp() {
        super.initMvp();
        // The title is fixed here and is not taken from intent data.
        setTitle("晨训活动");
    }

    @OnClick({R.id.tv_student_sign, R.id.tv_student_leave, R.id.tv_student_homework, R.id.tv_student_appraise, R.id.tv_student_leader, R.id.tv_student_score})
    public void onClick(View view) {
        // Dispatch is by view id. All six bound ids arrive here, so a new action needs a case for
        // its id.
        switch (view.getId()) {
            default:
                break;
        }
    }
}
