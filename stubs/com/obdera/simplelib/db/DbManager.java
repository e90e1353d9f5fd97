// Stand-in for the maker's simple library (com.obdera.simplelib), written from its callers.
package com.obdera.simplelib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * One SQLite database: a subclass's openDatabase() assigns {@link #database}; every call opens it
 * first when it is not open.
 */
public abstract class DbManager {
    protected SQLiteDatabase database;

    /** Assigns {@link #database}. */
    public abstract void openDatabase();

    protected synchronized SQLiteDatabase db() {
        if (database == null || !database.isOpen()) openDatabase();
        return database;
    }

    public Cursor rawQuery(String sql, String[] args) {
        return db().rawQuery(sql, args);
    }

    public void execSQL(String sql) {
        db().execSQL(sql);
    }

    public void execSQL(String sql, Object[] args) {
        db().execSQL(sql, args);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db().insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db().update(table, values, whereClause, whereArgs);
    }

    public void beginTransaction() {
        db().beginTransaction();
    }

    public void setTransactionSuccessful() {
        db().setTransactionSuccessful();
    }

    public void endTransaction() {
        db().endTransaction();
    }
}
