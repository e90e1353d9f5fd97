/*
 * Shows an empty-content page with two tip lines. newInstance stores each tip that passes
 * StringUtil.isNotNull in the fragment's arguments under tip1 and tip2. onCreateView inflates the
 * layout and keeps the two TextViews. onActivityCreated runs after onCreateView, so those views
 * exist when it reads the arguments back and sets the texts.
 */
package com.obdera.school.homework.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;

public class NoQuesFrag extends Fragment {

    private TextView tipView1;
    private TextView tipView2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_no_content, container, false);
        tipView1 = (TextView) view.findViewById(R.id.exam_tv_no_ques);
        tipView2 = (TextView) view.findViewById(R.id.exam_tv_no_ques1);
        return view;
    }

    public static NoQuesFrag newInstance(String tip1, String tip2) {
        Bundle bundle = new Bundle();
        // A tip that fails the check is left out of the bundle, so the matching line later gets
        // the null that getString returns for a missing key.
        if (StringUtil.isNotNull(tip1)) {
            bundle.putString("tip1", tip1);
        }
        if (StringUtil.isNotNull(tip2)) {
            bundle.putString("tip2", tip2);
        }
        NoQuesFrag frag = new NoQuesFrag();
        frag.setArguments(bundle);
        return frag;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // fragment 初始化完了
        String tip1 = "";
        String tip2 = "";
        try {
            Bundle arguments = getArguments();
            if (arguments != null){
                tip1 = arguments.getString("tip1");
                tip2 = arguments.getString("tip2");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the arguments are absent, both texts stay at the empty strings set above.
        tipView1.setText(tip1);
        tipView2.setText(tip2);
    }

}
