/*
 * Hosts the pending list: on creation it puts a fresh DaiBanListFragment into the linear_fragment
 * container of a reused layout.
 */
package com.obdera.school.ts.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obdera.school.R;

/**
 * Full pending list ("更多" on the home page): shows DaiBanListFragment.
 */
public class DaiBanListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video_layout_new);
        // replace, not add, keeps a single fragment in the container even when onCreate runs again
        // after the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.linear_fragment, new DaiBanListFragment()).commit();
    }
}
