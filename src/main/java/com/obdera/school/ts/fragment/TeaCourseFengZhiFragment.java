/*
 * Creates twelve unstyled text views stacked vertically and hands them out as public fields: one
 * per bonus kind, plus total, rank and 更多.
 */
package com.obdera.school.ts.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bonus page of the older course hub (TeaCourseActivity): the teacher's bonus per kind of work,
 * the total, the ranking and a "more" link; the hub fills the views.
 */
public class TeaCourseFengZhiFragment extends Fragment {
    /**
     * Null before onCreateView and replaced with every rebuilt view.
     */
    public TextView resourceBonusView, activityBonusView, attendClassBonusView, prepareBonusView, taskBonusView,
            homeworkBonusView, paperBonusView, faqBonusView, noticeBonusView, totalBonusView, rankRateView, moreView;

    public static TeaCourseFengZhiFragment newInstance() {
        return new TeaCourseFengZhiFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Array order is screen order, with index 0 as the top line; reordering the assignments
        // below changes which line each field names.
        TextView[] views = new TextView[12];
        for (int i = 0; i < views.length; i++) {
            views[i] = new TextView(getActivity());
            layout.addView(views[i]);
        }
        // Assigned after the loop. For example, views[9] is the tenth line, totalBonusView, right
        // below the nine per-kind bonuses.
        resourceBonusView = views[0]; activityBonusView = views[1]; attendClassBonusView = views[2];
        prepareBonusView = views[3]; taskBonusView = views[4]; homeworkBonusView = views[5];
        paperBonusView = views[6]; faqBonusView = views[7]; noticeBonusView = views[8];
        totalBonusView = views[9]; rankRateView = views[10]; moreView = views[11];
        moreView.setText("更多");
        return layout;
    }
}
