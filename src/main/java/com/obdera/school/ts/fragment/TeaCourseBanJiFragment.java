/*
 * Builds the class page in code and exposes its views as public fields. The host writes the count,
 * class names and rates and wires the 更多 link.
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
 * Class page of the older course hub (TeaCourseActivity): the number of classes and the first
 * two classes with their bean rates; the hub fills the views.
 */
public class TeaCourseBanJiFragment extends Fragment {
    /**
     * All null until onCreateView runs, and recreated with every new view, so writes must come
     * after view creation and target the current instances.
     */
    public TextView classCountView, firstClassNameView, firstCoinRateView, secondClassNameView, secondCoinRateView, moreView;
    public LinearLayout secondClassLayout;

    public static TeaCourseBanJiFragment newInstance() {
        return new TeaCourseBanJiFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        classCountView = new TextView(getActivity());
        firstClassNameView = new TextView(getActivity());
        firstCoinRateView = new TextView(getActivity());
        // A LinearLayout is horizontal by default, so the second class's name and rate sit side by
        // side, and this layout's visibility shows or hides both together.
        secondClassLayout = new LinearLayout(getActivity());
        secondClassNameView = new TextView(getActivity());
        secondCoinRateView = new TextView(getActivity());
        moreView = new TextView(getActivity());
        moreView.setText("更多");
        secondClassLayout.addView(secondClassNameView);
        secondClassLayout.addView(secondCoinRateView);
        layout.addView(classCountView);
        layout.addView(firstClassNameView);
        layout.addView(firstCoinRateView);
        layout.addView(secondClassLayout);
        layout.addView(moreView);
        return layout;
    }
}
