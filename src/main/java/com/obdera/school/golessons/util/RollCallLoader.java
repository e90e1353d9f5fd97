package com.obdera.school.golessons.util;

import android.content.Context;

/**
 * Sound effect of the roll-call shake (start while shaking, finish when the pick is made). No
 * sound files ship with the app, so it plays nothing.
 */
public class RollCallLoader {

    public RollCallLoader(Context context) {
    }

    public void start(int loop) {
    }

    public void finish() {
    }

    public void stop() {
    }

    public void release() {
    }
}
