// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.activity;

import android.os.Bundle;

/** Start screen: after the hooks, beforeShow runs, then onLaunchComplete once delayTime ms have passed. */
public abstract class BaseSplashActivity extends BaseActivity {
    protected long delayTime = 2000;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        beforeShow();
        handler.postDelayed(new Runnable() {
            public void run() { if (!isFinishing()) onLaunchComplete(); }
        }, delayTime);
    }

    protected void beforeShow() {}

    protected abstract void onLaunchComplete();
}
