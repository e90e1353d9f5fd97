/*
 * Hosts FeedbackHistoryFragment in the ll_fragmemt container. onCreate builds a new fragment each
 * time, including on recreation, and replace swaps out whatever the container already holds.
 */
package com.obdera.school.feedback;

import android.os.Bundle;

import com.obdera.school.R;
import com.obdera.school.base.activity.ZSGXBaseActivity;
import com.obdera.school.feedback.fragment.FeedbackHistoryFragment;

/**
 * 反馈列表
 */

public class FeedbackHistoryActivity extends ZSGXBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_history);

        FeedbackHistoryFragment historyFragment = new FeedbackHistoryFragment(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_fragmemt, historyFragment).commit();
    }
}
