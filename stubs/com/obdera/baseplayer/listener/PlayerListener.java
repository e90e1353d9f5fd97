// Stand-in for the maker's player library (com.obdera.baseplayer), handing on to android.media.MediaPlayer; written from its callers.
package com.obdera.baseplayer.listener;

/**
 * Told of a player's events. Players and screens use several names for one event; each
 * player-side name hands on to the screen-side one (onPlayerPrepared to onPrepared, onPlayCompleted
 * to onCompletion, onSeekFinished to onSeekComplete, onBufferingProgress to onBuffering to
 * onBufferingChanged, onPlayError to onError, onTick to onProgress to onSeekUpdate).
 */
public abstract class PlayerListener {
    public void onPrepared() {
    }

    public void onPlayerPrepared() {
        onPrepared();
    }

    public void onCompletion() {
    }

    public void onPlayCompleted() {
        onCompletion();
    }

    public void onSeekComplete() {
    }

    public void onSeekFinished() {
        onSeekComplete();
    }

    public void onBufferingProgress(int percent) {
        onBuffering(percent);
    }

    public void onBuffering(int percent) {
        onBufferingChanged(percent);
    }

    public void onBufferingChanged(int percent) {
    }

    /** An error; the codes are the screen's: -1 no address, -4 bad file, -6 no local file, 0 playing failed. */
    public boolean onPlayError(int code) {
        return onError(code);
    }

    public boolean onError(int code) {
        return false;
    }

    /** Once a second while playing. */
    public boolean onTick() {
        return onProgress();
    }

    public boolean onProgress() {
        return onSeekUpdate();
    }

    public boolean onSeekUpdate() {
        return false;
    }

    public void onPlayRestart() {
    }

    public void onPlayToggle() {
    }

    public void onSpeedChange() {
    }

    public void onExit() {
    }
}
