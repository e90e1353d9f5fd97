/*
 * A base fragment that builds a full-size vertical container holding a hidden loading view and a
 * hidden error view. It registers with the default EventBus while started and offers show/hide
 * helpers plus access to the error view. Subclasses call this onCreateView first and add their own
 * content below these two views.
 */
package com.obdera.school.score.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obdera.school.course.data.LoadErrLayout;
import com.obdera.school.phone.ui.widget.LoadingLayout;

import org.simple.eventbus.EventBus;

public class BaseFragment extends Fragment {
    private LoadErrLayout errorLayout;
    private LoadingLayout loadingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout mView = new LinearLayout(getActivity());
        mView.setOrientation(LinearLayout.VERTICAL);
        mView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        errorLayout = new LoadErrLayout(getActivity());
        errorLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        loadingLayout = new LoadingLayout(getActivity());
        loadingLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        loadingLayout.hide();
        errorLayout.setErrorVisible(false);

        mView.addView(loadingLayout);
        mView.addView(errorLayout);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the two calls paired for each
        // started period.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void showLoading() {
        // loadingLayout is null until onCreateView has run, so earlier calls do nothing.
        if(loadingLayout != null){
            loadingLayout.show();
        }
    }

    public void hideLoading() {
        if(loadingLayout != null){
            loadingLayout.hide();
        }
    }

    /**
     * Returns null if onCreateView has not run yet.
     */
    public LoadErrLayout getErrorLayout() {
        return errorLayout;
    }
}
