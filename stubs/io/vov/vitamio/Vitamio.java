// Stand-in for Vitamio (io.vov.vitamio): plain; playback hands on to android.media.MediaPlayer. Written from its callers.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    /** The system player needs no native libraries to unpack, so it is always ready. */
    public static boolean isInitialized(Context context) {
        return true;
    }
}
