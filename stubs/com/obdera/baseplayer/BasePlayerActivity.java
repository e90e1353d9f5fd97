// Stand-in for the maker's player library (com.obdera.baseplayer), written from its callers.
package com.obdera.baseplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Properties;

/**
 * A full-screen video screen. onCreate runs the hooks in order: readIntentExtras,
 * setContentLayout and initLayout, findViews (which fills the view fields), then wires those views,
 * then loadVideoInfo, initData and init. The surface, seek bar, buttons and touch gestures on the surface
 * (horizontal: seek; vertical: volume on the right half, brightness on the left; tap: controls)
 * call the hooks; where screens use several names for one hook, the first hands on to the next.
 * Losing the network calls pauseOnlinePlayback, getting it back resumeOnlinePlayback.
 */
public abstract class BasePlayerActivity extends FragmentActivity {
    public enum TouchType {
        VolumeTouch, BrightTouch, ProgressTouch
    }

    protected Activity context, activityContext;
    protected Handler handler;
    protected Properties properties;
    protected BasePlayer player;
    protected SurfaceView surfaceView;
    protected SurfaceHolder surfaceHolder;
    protected View playButton, speedButton, backButton, previousButton, nextButton, showToolButton, toolView;
    protected TextView progressText;
    protected SeekBar seekBar;
    protected ImageView lockImage;
    protected LinearLayout paperContainer;
    protected boolean controlsShowing = true, panelsShown = true, videoMode = true, isVideoMode = true, lockEnabled;
    protected int speedLevel = 1, speedIndex = 1, gestureMode = -1;
    private boolean videoLocked, paperLocked, vitamioSupported, wasConnected = true;
    private GestureDetector gestures;
    private TouchType touch;
    private BroadcastReceiver network;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = activityContext = this;
        properties = loadProperties();
        readIntentExtras();
        setContentLayout();
        initLayout();
        findViews();
        wireViews();
        loadVideoInfo();
        initData(); // after the views and loadVideoInfo: PlayController's initData sets them up
        init();
        network = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                boolean connected = info != null && info.isConnected();
                if (connected != wasConnected) {
                    wasConnected = connected;
                    if (connected) resumeOnlinePlayback();
                    else pauseOnlinePlayback();
                }
            }
        };
        registerReceiver(network, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        if (network != null) unregisterReceiver(network);
        surfaceView.removeCallbacks(autoHide); // a tap's pending auto-hide would reach the screen's cleared player
        super.onDestroy();
    }

    /** The app's settings file, as the app's BaseConfig loaded it. */
    private static Properties loadProperties() {
        try {
            Class<?> c = Class.forName("com.obdera.frame.extra.BaseConfig");
            Object config = c.getMethod("getInstance").invoke(null);
            return (Properties) c.getMethod("getConfig").invoke(config);
        } catch (Exception e) {
            return new Properties();
        }
    }

    private void wireViews() {
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    onSurfaceCreated(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    onSurfaceChanged(holder, format, width, height);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    onSurfaceDestroyed(holder);
                }
            });
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    onSeekBarChanged(bar, progress, fromUser);
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                    onSeekBarStart(bar);
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    onSeekBarStop(bar);
                }
            });
        }
        click(playButton, 0);
        click(nextButton, 1);
        click(previousButton, 2);
        click(speedButton, 3);
        click(backButton, 4);
        if (surfaceView != null) {
            gestures = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    touch = null;
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    onSingleTap();
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    if (isLocked() || e1 == null) return false;
                    if (touch == null) {
                        touch = Math.abs(dx) >= Math.abs(dy) ? TouchType.ProgressTouch
                                : e1.getX() > surfaceView.getWidth() / 2f ? TouchType.VolumeTouch : TouchType.BrightTouch;
                    }
                    if (touch == TouchType.ProgressTouch) onHorizontalSlide(e2.getX() - e1.getX());
                    else if (touch == TouchType.VolumeTouch) changeVolume(dy);
                    else changeBrightness(dy);
                    return true;
                }
            });
            surfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean handled = gestures.onTouchEvent(event);
                    if ((event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) && touch != null) {
                        onGestureEnd(touch);
                        touch = null;
                    }
                    return handled;
                }
            });
        }
    }

    private void click(View view, final int which) {
        if (view == null) return;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (which == 0) onPlayClick();
                else if (which == 1) onNextClick();
                else if (which == 2) onPreviousClick();
                else if (which == 3) onSpeedClick();
                else onBackClick();
            }
        });
    }

    private void changeVolume(float dy) {
        AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int step = Math.round(dy / Math.max(1, surfaceView.getHeight()) * max);
        if (step == 0) return;
        int current = Math.max(0, Math.min(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC) + step));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
        onVolumeChanged(current, max);
    }

    private void changeBrightness(float dy) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        float now = lp.screenBrightness < 0 ? 0.5f : lp.screenBrightness;
        lp.screenBrightness = Math.max(0.01f, Math.min(1f, now + dy / Math.max(1, surfaceView.getHeight())));
        getWindow().setAttributes(lp);
        onBrightnessChanged(Math.round(lp.screenBrightness * 255), 255);
    }

    protected void initData() {
    }

    protected void readIntentExtras() {
    }

    protected void setContentLayout() {
    }

    protected void initLayout() {
    }

    protected void findViews() {
    }

    protected void init() {
    }

    protected void loadVideoInfo() {
    }

    protected void onSurfaceCreated(SurfaceHolder holder) {
    }

    protected void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    protected void onSurfaceDestroyed(SurfaceHolder holder) {
    }

    protected void onSeekBarStart(SeekBar bar) {
        onSeekBarStartTracking(bar);
    }

    protected void onSeekBarStartTracking(SeekBar bar) {
        onStartTrackingTouch(bar);
    }

    protected void onStartTrackingTouch(SeekBar bar) {
    }

    protected void onSeekBarChanged(SeekBar bar, int progress, boolean fromUser) {
        onSeekBarProgressChanged(bar, progress, fromUser);
    }

    protected void onSeekBarProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        onProgressChanged(bar, progress, fromUser);
    }

    protected void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    }

    protected void onSeekBarStop(SeekBar bar) {
        onSeekBarStopTracking(bar);
    }

    protected void onSeekBarStopTracking(SeekBar bar) {
        onStopTrackingTouch(bar);
    }

    protected void onStopTrackingTouch(SeekBar bar) {
    }

    protected void onPlayClick() {
    }

    protected void onNextClick() {
    }

    protected void onPreviousClick() {
    }

    protected void onSpeedClick() {
    }

    protected void onBackClick() {
        onExitRequest();
    }

    protected void onExitRequest() {
        finish();
    }

    /** A tap on the video shows or hides the controls; shown controls hide by themselves after 5 s. */
    protected void onSingleTap() {
        toggleControls();
        surfaceView.removeCallbacks(autoHide);
        surfaceView.postDelayed(autoHide, 5000);
    }

    private final Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            autoHideControls();
        }
    };

    public void autoHideControls() {
        if (controlsShowing) hideControls();
    }

    public void toggleControls() {
        if (controlsShowing) hideControls();
        else showControls();
    }

    public void showControls() {
        controlsShowing = true;
        onShown();
    }

    public void hideControls() {
        controlsShowing = false;
        onHidden();
    }

    protected void onShown() {
    }

    protected void onHidden() {
    }

    /** A horizontal drag over the video by deltaX pixels. */
    protected void onHorizontalSlide(float deltaX) {
        onGestureScroll(deltaX);
    }

    protected void onGestureScroll(float deltaX) {
        onSeekGesture(surfaceView == null || surfaceView.getWidth() == 0 ? 0 : deltaX / surfaceView.getWidth());
    }

    /** A horizontal drag over the video, as a share of its width. */
    protected void onSeekGesture(float percent) {
    }

    protected void onVolumeChanged(int current, int max) {
    }

    protected void onBrightnessChanged(int current, int max) {
    }

    protected void onGestureEnd(TouchType type) {
        onTouchEnd(type);
    }

    protected void onTouchEnd(TouchType type) {
    }

    protected void onBackground() {
    }

    protected void onForeground() {
    }

    protected void pauseOnlinePlayback() {
        pauseIfNeeded();
    }

    protected void pauseIfNeeded() {
    }

    protected void resumeOnlinePlayback() {
        resumeIfNeeded();
    }

    protected void resumeIfNeeded() {
    }

    protected void onVideoSizeChanged(int width, int height) {
    }

    protected void onVideoSizeSet(int width, int height) {
    }

    protected void playAndHideControls() {
    }

    protected void pauseAndShowControls() {
    }

    protected void onBufferStart() {
    }

    protected void onBufferEnd() {
    }

    protected void onPlaybackPrepared() {
    }

    /** Message 998 on the screen's handler shows the loading view (the text goes along as obj). */
    public void showLoading(String text) {
        if (handler != null) handler.sendMessage(handler.obtainMessage(998, text));
    }

    /** Message 997 on the screen's handler hides the loading view. */
    public void hideLoading() {
        if (handler != null) handler.sendEmptyMessage(997);
    }

    public boolean isVideoLocked() {
        return videoLocked;
    }

    public void setVideoLocked(boolean locked) {
        this.videoLocked = locked;
    }

    public boolean isPaperLocked() {
        return paperLocked;
    }

    public void setPaperLocked(boolean locked) {
        this.paperLocked = locked;
    }

    public boolean isLocked() {
        return videoLocked;
    }

    public void setLocked(boolean locked) {
        this.videoLocked = locked;
    }

    public boolean isVitamioSupported() {
        return vitamioSupported;
    }

    public void setVitamioSupported(boolean supported) {
        this.vitamioSupported = supported;
    }
}
