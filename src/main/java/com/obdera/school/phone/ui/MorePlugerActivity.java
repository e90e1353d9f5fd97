/*
 * Hosts MorePlugerFragment under the base title bar, with an empty title. The back key finishes
 * the activity directly, while every other key is handled by the base class.
 */
package com.obdera.school.phone.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.obdera.school.phone.ui.fragment.MorePlugerFragment;

public class MorePlugerActivity extends BaseTitleActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        replaceFragment(new MorePlugerFragment());

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The activity finishes on back, but false is still returned, so the key event is reported
        // as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
