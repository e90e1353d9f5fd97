/*
 * Receives download events and saves maximum size, progress and completion per course-ware id and
 * video id through `DownloadDataStore`. Downloaded files are passed to `DownloadFileHandler`, and
 * the downloader is told to stop when a setting requires it.
 */
package com.obdera.school.course.player.utils;

import android.content.Context;

import com.obdera.classroom.cwarepackage.download.DownloadHideSetting;
import com.obdera.download.down.DownloadKey;
import com.obdera.download.down.DownloadObserver;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.school.course.data.DownloadDataStore;

import java.io.File;

public class DownloadCallback implements DownloadObserver {

    private Context context;

    public DownloadCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onMaxSize(DownloadKey key, int max) {
        DownloadDataStore.saveMaxSize(max, key.getCwareId(), key.getVideoId());
    }

    @Override
    public void onProgress(DownloadKey key, int progress) {
        DownloadDataStore.saveProgress(progress, key.getCwareId(), key.getVideoId());
    }

    @Override
    public void onComplete(DownloadKey key) {
        DownloadDataStore.saveComplete(key.getCwareId(), key.getVideoId());
    }

    /**
     * Returns whatever `DownloadFileHandler.handle` decides for this file and key.
     */
    @Override
    public boolean onFileDownloaded(File file, DownloadKey key) {
        return DownloadFileHandler.handle(file, key, context);
    }

    @Override
    public boolean shouldStop() {
        // Stops only when both hold: the device is not on Wi-Fi and `DownloadHideSetting` is
        // enabled; on Wi-Fi the result is always false.
        return !NetworkUtil.isWifi(context) && DownloadHideSetting.isEnabled();
    }

}
