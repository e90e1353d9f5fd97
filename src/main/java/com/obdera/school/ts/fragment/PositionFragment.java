/*
 * Builds the marks header in code: a vertical layout with a coins line above a rank line, exposed
 * as public fields. The id fields and courseInfo are set from outside.
 */
package com.obdera.school.ts.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.base.bean.CourseInfoBen;

/**
 * Header page of the marks screen: the student's beans and class ranking in the course.
 */
public class PositionFragment extends Fragment {
    public String cwareId;
    public String cwId;
    public String courseId;
    public CourseInfoBen courseInfo;
    /**
     * Null until onCreateView runs and replaced each time the view is rebuilt, so the host may
     * write text only once the view exists.
     */
    public TextView coinsText;
    public TextView rankText;

    /**
     * The page number goes into the arguments, which the system restores when it recreates the
     * fragment.
     */
    public static PositionFragment newInstance(int page) {
        PositionFragment fragment = new PositionFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFF2F7FEA); // the header's texts are white
        coinsText = new TextView(getActivity());
        rankText = new TextView(getActivity());
        layout.addView(coinsText);
        layout.addView(rankText);
        return layout;
    }
}
