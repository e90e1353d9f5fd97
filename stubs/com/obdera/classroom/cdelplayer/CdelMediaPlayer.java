// Stand-in for the maker's classroom player library (com.obdera.classroom), handing on to android.media.MediaPlayer; written from its callers.
package com.obdera.classroom.cdelplayer;

import android.app.Activity;

import com.obdera.baseplayer.BaseMediaPlayer;
import com.obdera.baseplayer.listener.PlayerListener;
import com.obdera.classroom.cwarepackage.BaseVideo;

import java.io.File;

/**
 * A courseware video player: plays a video from its web address or, offline, from its
 * downloaded file (save folder and file name). Subclasses drive android.media.MediaPlayer
 * through openVideo, startPlayback, pausePlayback, releasePlayer, seekToTime and seekToPosition.
 */
public abstract class CdelMediaPlayer extends BaseMediaPlayer {
    protected boolean offline, encrypted, autoResume = true, audioMode;
    protected String schoolId, userId;

    protected CdelMediaPlayer(Activity activity, int viewId) {
        super(activity, viewId);
    }

    public abstract void openVideo(String path);

    public abstract void prepareMediaPlayer();

    public abstract void startPlayback();

    public abstract void pausePlayback();

    public abstract void releasePlayer();

    /** Seeks and, unless told otherwise, plays on. */
    public abstract void seekToPosition(int ms);

    public abstract void seekToTime(int ms);

    public abstract float getPlaybackSpeed();

    /** Plays the video: online from url, else from its downloaded file. */
    public void play(BaseVideo video, boolean online, String url, String sid) {
        offline = !online;
        completed = false;
        paused = false;
        if (online) {
            if (url == null || url.length() == 0) {
                if (listener != null) listener.onPlayError(-1);
                return;
            }
            openVideo(url);
            return;
        }
        File file = video == null || video.getSavePath() == null ? null
                : new File(video.getSavePath(), video.getName() == null ? video.getVideoId() : video.getName()); // a nameless video is kept under its videoId (DownloadManager)
        if (file == null || !file.isFile()) {
            if (listener != null) listener.onPlayError(-6);
            return;
        }
        openVideo(file.getAbsolutePath());
    }

    public void setPlayerListener(PlayerListener listener) {
        setListener(listener);
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAudioMode(boolean audioMode) {
        this.audioMode = audioMode;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isOnline() {
        return !offline;
    }

    public boolean isLocalPlayable() {
        return offline;
    }

    public void startFrom(int ms) {
        seekToPosition(ms);
    }

    public void destroy() {
        release();
    }

    @Override
    public void open(String url) {
        openVideo(url);
    }

    @Override
    public void start() {
        paused = false;
        startPlayback();
    }

    @Override
    public void pause() {
        paused = true;
        pausePlayback();
    }

    @Override
    public void stop() {
        releasePlayer();
    }

    @Override
    public void reset() {
        releasePlayer();
        completed = false;
    }

    @Override
    public void resume(int position) {
        seekToPosition(position);
    }

    @Override
    public void seekTo(int ms) {
        seekToTime(ms);
    }

    @Override
    public float getVolume() {
        return 1.0f;
    }
}
