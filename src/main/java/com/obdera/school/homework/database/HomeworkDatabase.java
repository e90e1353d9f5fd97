/*
 * Holds one shared handle to the homework SQLite database, opened from HomeworkDbHelper's writable
 * database, and HomeworkDao runs all its queries through it. On every getInstance call it checks
 * the stored CREATE statement of QZ_HOMEWORK_CHAPTER and adds the openstart column when it is
 * missing, because the helper's schema lacks that column and its onUpgrade does nothing.
 */
package com.obdera.school.homework.database;

import android.database.Cursor;

import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.simplelib.db.DbManager;

public class HomeworkDatabase extends DbManager {
    private static HomeworkDatabase instance = null;

    public static synchronized HomeworkDatabase getInstance() {
        if (null == instance) {
            instance = new HomeworkDatabase();
        }
        ensureOpenStartColumn(instance);
        return instance;
    }

    @Override
    public void openDatabase() {
        database = HomeworkDbHelper.getInstance(ModelApplication.appContext).getWritableDatabase();
    }

    /**
     * 增加openstart字段
     */
    private static void ensureOpenStartColumn(HomeworkDatabase db) {
        //查看字段是否存在,如果不存在,增加字段
        String sql = "SELECT  sql FROM sqlite_master where "
                + "tbl_name='QZ_HOMEWORK_CHAPTER'"
                + " or tbl_name='qz_homework_chapter'";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            String resultString = cursor.getString(0);
            // This is a substring test on the whole CREATE text. When the table does not exist, no
            // row comes back and nothing is altered.
            if (!resultString.toLowerCase().contains("openstart")) {
                db.execSQL("ALTER TABLE QZ_HOMEWORK_CHAPTER add column openstart TEXT");
            }
        }
        cursor.close();
    }

}
