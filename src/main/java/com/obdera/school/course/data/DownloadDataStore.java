/*
 * Updates the download row matched by course id and video id with the total size, the amount
 * fetched so far, or the finished flag (isDownload = 1). Each update only changes existing rows,
 * so nothing is written when no row exists yet; uid is not part of the match.
 */
package com.obdera.school.course.data;

/** Records a video download's size, progress and completion in the download table. */
public class DownloadDataStore {

    public static void saveMaxSize(long max, String cwareId, String videoId) {
        DbManager.getInstance().execSQL("update download set size = ? where cwareID = ? and videoID = ?",
                new Object[]{max, cwareId, videoId});
    }

    public static void saveProgress(long progress, String cwareId, String videoId) {
        DbManager.getInstance().execSQL("update download set downloadSize = ? where cwareID = ? and videoID = ?",
                new Object[]{progress, cwareId, videoId});
    }

    public static void saveComplete(String cwareId, String videoId) {
        DbManager.getInstance().execSQL("update download set isDownload = 1 where cwareID = ? and videoID = ?",
                new Object[]{cwareId, videoId});
    }
}
