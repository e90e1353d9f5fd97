// Stand-in for the maker's classroom player library (com.obdera.classroom), handing on to android.media.MediaPlayer; written from its callers.
package com.obdera.classroom.cdelplayer;

import android.app.Activity;
import android.view.SurfaceView;

/** The courseware player the live-replay screen drives: adds source switching and the state resets its subclasses use. */
public abstract class BaseVideoPlayer extends CdelMediaPlayer {
    protected boolean interrupted, switchSource;

    protected BaseVideoPlayer(Activity activity, int viewId) {
        super(activity, viewId);
    }

    public void setUid(String uid) {
        setUserId(uid);
    }

    public void startAt(int ms) {
        startFrom(ms);
    }

    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    public boolean isSwitchSource() {
        return switchSource;
    }

    public void setSwitchSource(boolean switchSource) {
        this.switchSource = switchSource;
    }

    public SurfaceView getDisplayView() {
        return getVideoView();
    }

    /** Clears the state of a playback that ended. */
    public void resetState() {
        loading = false;
        seeking = false;
    }

    /** Removes what a playback left behind; nothing here. */
    public void clearCache() {
    }

    /** Whether the file was encrypted for this device; this stand-in encrypts none. */
    protected boolean isSelfEncoded(String path) {
        return false;
    }

    /** Playing failed and cannot be retried. */
    protected void handleFailure() {
        resetState();
        if (listener != null) listener.onPlayError(offline ? -4 : 0);
    }

    /** Tries once more after a failure. */
    protected void retryPlayback() {
        handleFailure();
    }
}
