/*
 * Stores per-thread download progress in the pdf_download_temp table, one row per downpath and
 * threadid holding the bytes that thread has written. FileDownloader clears the rows for a key and
 * inserts a fresh set with saveBlockMap. It keeps them current with updateBlockProgress while
 * threads run, and reads them back with queryBlockMap on the next start.
 */
package com.obdera.school.prepare.util;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class DownloadDao {
    /** 查询下载文件进度 */

    public static Map<Integer, Integer> queryBlockMap(String path) {
        // Returns whatever rows were read before a failure; with no rows the map is empty. If two
        // rows share a threadid, the later one wins.
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        Cursor cursor = null;
        try {
            cursor = DownloadDbManager.getInstance().rawQuery(
                    "select threadid, downlength from pdf_download_temp where downpath = ?", new String[] { path });
            while (cursor.moveToNext()) {
                map.put(cursor.getInt(0), cursor.getInt(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return map;
    }

    /** 保存下载进度 */
    public static void saveBlockMap(String path, Map<Integer, Integer> map) {
        // All inserts commit together: setTransactionSuccessful runs only after every row is
        // written, so an insert that throws makes endTransaction roll back the batch. Existing
        // rows are not removed here, so callers delete first.
        DownloadDbManager.getInstance().beginTransaction();
        try {
            for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                DownloadDbManager.getInstance().execSQL(
                        "insert into pdf_download_temp(downpath, threadid, downlength) values(?,?,?)",
                        new Object[] { path, entry.getKey(), entry.getValue() });
            }
            DownloadDbManager.getInstance().setTransactionSuccessful();
        } finally {
            DownloadDbManager.getInstance().endTransaction();
        }
    }

    /** 实时更新每条线程已经下载的文件长度 */
    public static void updateBlockProgress(String path, int threadId, int pos) {
        try {
            // Changes nothing if no row exists yet for this key and thread.
            DownloadDbManager.getInstance().execSQL(
                    "update pdf_download_temp set downlength=? where downpath=? and threadid=?",
                    new Object[] { pos, path, threadId });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** 删除下载文件进度 */
    public static void deleteBlocks(String path) {
        try {
            DownloadDbManager.getInstance().execSQL("delete from pdf_download_temp where downpath=?", new Object[] { path });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
