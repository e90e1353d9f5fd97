// Stand-in for the live-streaming SDK (com.obdera.webcast): plain, no live player; written from its callers.
package com.obdera.webcast.activity;

import android.app.Activity;
import android.os.Bundle;

/** The live room's entry screen; without the live SDK it closes at once. */
public class Welcome extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
