// Stand-in for the maker's player library (com.obdera.baseplayer), handing on to android.media.MediaPlayer; written from its callers.
package com.obdera.baseplayer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obdera.baseplayer.listener.PlayerListener;

/**
 * A video player on a SurfaceView. Subclasses drive the media player (open, start, pause, stop,
 * reset, seekTo, resume) and keep the state flags; this base keeps the listener, the surface and
 * the speed, and ticks the listener once a second while playing.
 */
public abstract class BasePlayer {
    protected Activity activity;
    protected final int viewId;
    protected PlayerListener listener;
    protected SurfaceHolder surfaceHolder;
    protected SurfaceView videoView;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected boolean prepared, seeking, playing, paused, started, completed, loading;
    protected int startTime;
    protected float speed = 1.0f;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (playing && listener != null) listener.onTick();
            handler.postDelayed(this, 1000);
        }
    };

    protected BasePlayer(Activity activity, int viewId) {
        this.activity = activity;
        this.viewId = viewId;
        handler.postDelayed(tick, 1000);
    }

    public abstract void setVolume(float volume);

    public abstract float getVolume();

    public abstract void open(String url);

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void reset();

    /** Plays on from the position. */
    public abstract void resume(int position);

    public abstract void seekTo(int position);

    public abstract int getDuration();

    public abstract int getCurrentPosition();

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    public void setSurfaceView(SurfaceView view) {
        this.videoView = view;
    }

    public SurfaceView getVideoView() {
        return videoView;
    }

    /** Playback speed; players that cannot change it keep playing at 1.0. */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    /** Where to start when the video is prepared, in ms. */
    public void setStartTime(int ms) {
        this.startTime = ms;
    }

    public void play() {
        paused = false;
        start();
    }

    public void release() {
        handler.removeCallbacks(tick);
        stop();
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isBuffering() {
        return loading;
    }

    /** Loaded and able to play. */
    public boolean isActive() {
        return prepared;
    }

    public int getPosition() {
        return getCurrentPosition();
    }

    /** Whether playing needs the network: these videos are played from their web address. */
    public boolean needsNetwork() {
        return true;
    }
}
