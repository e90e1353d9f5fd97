/*
 * Stores one progress value per video, user and course in the progress table. The table has no
 * unique key, so callers check hasProgress before insertProgress. insertProgress starts at 0;
 * updateProgress then overwrites every matching row and changes nothing when no row exists.
 */
package com.obdera.school.course.data;

import android.database.Cursor;

/** How far (percent) the user has watched each video of a course. */
public class ProgressDao {

    public static void insertProgress(String videoId, String cwareId, String uid) {
        DbManager.getInstance().execSQL("insert into progress(videoID, cwareID, uid, progress) values(?,?,?,0)",
                new Object[]{videoId, cwareId, uid});
    }

    /**
     * The argument order differs from insertProgress: progress comes third and cwareId last.
     */
    public static void updateProgress(String videoId, String uid, int progress, String cwareId) {
        DbManager.getInstance().execSQL("update progress set progress = ? where videoID = ? and uid = ? and cwareID = ?",
                new Object[]{progress, videoId, uid, cwareId});
    }

    public static int queryProgress(String videoId, String uid, String cwareId) {
        Cursor c = DbManager.getInstance().rawQuery("select progress from progress where videoID = ? and uid = ? and cwareID = ?",
                new String[]{videoId, uid, cwareId});
        // With no stored row, 0 is returned.
        int progress = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return progress;
    }

    public static boolean hasProgress(String videoId, String uid, String cwareId) {
        Cursor c = DbManager.getInstance().rawQuery("select _id from progress where videoID = ? and uid = ? and cwareID = ?",
                new String[]{videoId, uid, cwareId});
        boolean has = c.getCount() > 0;
        c.close();
        return has;
    }
}
