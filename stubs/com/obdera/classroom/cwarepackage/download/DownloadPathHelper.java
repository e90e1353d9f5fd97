// Stand-in for the maker's courseware library (com.obdera.classroom), written from its callers.
package com.obdera.classroom.cwarepackage.download;

import android.content.Context;

import com.obdera.classroom.cwarepackage.BaseVideo;

import java.io.File;

/** Where downloads and add-ons are kept: folders in the app's storage. */
public class DownloadPathHelper {
    private static String root;

    private static String dir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        File d = new File(base != null ? base : context.getFilesDir(), name);
        d.mkdirs();
        return d.getAbsolutePath();
    }

    /** The folder chosen in the download settings, else a folder in the app's storage. */
    public static String getDownloadPath(Context context) {
        String chosen = DownloadHideSetting.getDownloadPath();
        root = chosen != null && chosen.length() > 0 ? chosen : dir(context, "download");
        return root;
    }

    /** The download folder found last by getDownloadPath(Context). */
    public static String getDownloadPath() {
        return root;
    }

    public static String getSavePath(Context context) {
        return getDownloadPath(context);
    }

    public static String getAddonPath(Context context) {
        return dir(context, "addon");
    }

    public static String getLibPath(Context context) {
        return getAddonPath(context);
    }

    /** 0 video, 1 HD video, 2 audio: HD when the video has one, else plain video. */
    public static int getDefaultMediaType(BaseVideo video) {
        return DownloadUrlHelper.isEmpty(video.getVideoHdUrl()) ? 0 : 1;
    }

    /** What the download settings ask for: 2 audio in audio mode, else HD (when chosen and present) or plain video. */
    public static int getDownloadType(BaseVideo video) {
        if (DownloadHideSetting.getDownloadMode() == 1) return 2;
        return "1".equals(DownloadHideSetting.getHighQuality()) ? getDefaultMediaType(video) : 0;
    }

    public static int getPathType(BaseVideo video) {
        return getDefaultMediaType(video);
    }
}
