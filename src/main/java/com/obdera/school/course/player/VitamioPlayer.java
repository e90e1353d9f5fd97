package com.obdera.school.course.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import com.obdera.school.course.player.params.PlayParams;

/**
 * Stand-in for the Vitamio-based player (the Vitamio library is not available): it plays through
 * Android's MediaPlayer as SystemMediaPlayer does, and hands the speed on to it.
 */
public class VitamioPlayer extends SystemMediaPlayer {
    private MediaPlayer system;

    public VitamioPlayer(Activity activity, int viewId, PlayParams playParams) {
        super(activity, viewId, playParams);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        system = player;
        super.onPrepared(player);
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        if (prepared) system.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }
}
