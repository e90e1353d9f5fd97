// Stand-in for Vitamio (io.vov.vitamio): plain; playback hands on to android.media.MediaPlayer. Written from its callers.
package io.vov.vitamio.utils;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

public class CPUUtils {
    /** android.media.MediaPlayer plays at other speeds on every device this app runs on. */
    public static boolean isVitamioSupport() {
        return true;
    }

    public static void setPixelFormat(SurfaceHolder holder) {
        holder.setFormat(PixelFormat.RGBA_8888);
    }
}
