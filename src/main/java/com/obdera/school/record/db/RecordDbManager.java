/*
 * Single shared DbManager for the record database. Opening it takes a writable database from
 * RecordDbHelper using the application context, then makes sure record_table has a cwid column
 * before RecordDao uses it. Each RecordDao call goes through getInstance.
 */
package com.obdera.school.record.db;

import android.database.Cursor;

import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.simplelib.db.DbManager;

/**
 * 记录数据库管理类
 */
public class RecordDbManager extends DbManager {
    private static RecordDbManager instance;

    public static synchronized RecordDbManager getInstance() {
        if (instance == null) {
            instance = new RecordDbManager();
        }
        return instance;
    }

    @Override
    public void openDatabase() {
        database = RecordDbHelper.getInstance(ModelApplication.context)
                .getWritableDatabase();

        // 升级时使用
        checkCwidColumn();
    }

    /**
     * 旧表中没有cwid列时补上
     */
    private void checkCwidColumn() {
        // Reads the CREATE statement SQLite stored for the record table, under either
        // capitalisation of its name.
        String sql = "SELECT  sql FROM sqlite_master where tbl_name='RECORD_TABLE' or tbl_name='record_table'";
        Cursor cursor = rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            String sqlStr = cursor.getString(0);
            // Lowercasing lets cwID or CWID also count as present. When the stored CREATE
            // statement has no such text, a TEXT cwid column is added, so this runs only once per
            // database.
            if (!sqlStr.toLowerCase().contains("cwid")) {
                sqlStr = "ALTER TABLE record_table add column cwid TEXT";
                execSQL(sqlStr);
            }
        }
        cursor.close();
    }
}
