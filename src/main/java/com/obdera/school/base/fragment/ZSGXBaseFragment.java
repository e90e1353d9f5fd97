package com.obdera.school.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.school.base.view.fragment.BaseFragment;

/** BaseFragment with the host activity at hand, a click handler and a back hook for the tab pages. */
public abstract class ZSGXBaseFragment extends BaseFragment implements View.OnClickListener {

    protected Activity activity;
    protected Context context;
    protected TextView titleView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    /** Called when the page is left by back; nothing to do by default. */
    public void onBack() {
    }

    @Override
    public void onClick(View v) {
    }
}
