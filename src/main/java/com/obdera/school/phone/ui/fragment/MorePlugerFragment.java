/*
 * Shows the available plugins in a grid, backed by a MoreGridAdapter over the list PluginManager
 * returns for the current activity. The list is fetched only when the view is created, so later
 * changes appear only after the view is rebuilt.
 */
package com.obdera.school.phone.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.obdera.school.R;
import com.obdera.school.phone.adapter.MoreGridAdapter;
import com.obdera.school.phone.plugin.PluginManager;

/**
 * 
 * @title MorePlugerFragment
 * @desc 更多插件
 */
public class MorePlugerFragment extends Fragment {

    GridView gridView;
    MoreGridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout linearLayout = (LinearLayout) View.inflate(getActivity(), R.layout.phone_more_pluger_layout, null);
        gridView = (GridView) linearLayout.findViewById(R.id.phone_more_pluger_gridview);
        adapter = new MoreGridAdapter(getActivity(), PluginManager.getInstance().getShowPlugers(getActivity()));
        gridView.setAdapter(adapter);
        return linearLayout;
    }
    
    /**
     * These lifecycle overrides only delegate to the base class.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onDestroy() {
    
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
    
        super.onResume();
    }
}
