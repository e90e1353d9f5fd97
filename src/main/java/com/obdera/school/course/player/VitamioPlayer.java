package com.obdera.school.course.player;

import android.app.Activity;

import com.obdera.school.course.player.params.PlayParams;

/**
 * Stand-in for the Vitamio-based player (the Vitamio library is not available): it plays through
 * Android's MediaPlayer exactly as SystemMediaPlayer does.
 */
public class VitamioPlayer extends SystemMediaPlayer {

    public VitamioPlayer(Activity activity, int viewId, PlayParams playParams) {
        super(activity, viewId, playParams);
    }
}
