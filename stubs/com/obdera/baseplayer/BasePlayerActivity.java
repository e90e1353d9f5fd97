// Stand-in for the maker's player library (com.obdera.baseplayer), handing on to android.media.MediaPlayer; written from its callers.
package com.obdera.baseplayer;

import android.support.v4.app.FragmentActivity;

public abstract class BasePlayerActivity extends FragmentActivity {
    public enum TouchType {
        VolumeTouch, BrightTouch, ProgressTouch
    }
}
