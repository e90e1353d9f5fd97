package com.obdera.school.course.player.utils;

import android.content.Context;

import com.obdera.download.down.DownloadKey;
import com.obdera.school.course.data.DownloadDataStore;

import java.io.File;

/** After a video file has downloaded: keeps it as the video's complete download. */
public class DownloadFileHandler {

    public static boolean handle(File file, DownloadKey key, Context context) {
        if (file == null || !file.exists()) return false;
        DownloadDataStore.saveComplete(key.getCwareId(), key.getVideoId());
        return true;
    }
}
