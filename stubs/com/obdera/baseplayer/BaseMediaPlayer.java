// Stand-in for the maker's player library (com.obdera.baseplayer), handing on to android.media.MediaPlayer; written from its callers.
package com.obdera.baseplayer;

import android.app.Activity;

/** A player whose speed can be set. */
public abstract class BaseMediaPlayer extends BasePlayer {
    protected BaseMediaPlayer(Activity activity, int viewId) {
        super(activity, viewId);
    }
}
