/*
 * Opens course.db at schema version 1 as a single process-wide SQLiteOpenHelper and gives the
 * course DAOs thin wrappers for queries, statements, inserts, updates and transactions. onCreate
 * builds all tables the first time the file is created. Every other method first calls
 * getWritableDatabase, which opens the file on first use and afterwards returns the same open
 * database. Cursors from rawQuery and query belong to the caller, who must close them, as the DAOs
 * in this package do.
 */
package com.obdera.school.course.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.school.phone.ui.ModelApplication;

/**
 * The course store (course.db): courses (cware), their chapters and videos (URLs stored
 * encrypted), downloads, play history, per-video progress, in-video point tests and the study
 * actions waiting for upload.
 */
public class DbManager extends SQLiteOpenHelper {
    private static DbManager instance;

    /**
     * Synchronized so that two threads calling at once cannot each create a helper for the same
     * file.
     */
    public static synchronized DbManager getInstance() {
        if (instance == null) instance = new DbManager();
        return instance;
    }

    private DbManager() {
        // The version number 1 decides when onCreate and onUpgrade run; a null factory gives the
        // default cursor.
        super(ModelApplication.context, "course.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file does not yet exist, and "if not exists" makes each statement do
        // nothing for a table already there. No table has a key beyond the autoincrement _id or
        // any unique constraint, so only callers keep duplicates out.
        db.execSQL("create table if not exists cware(_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, cwareID TEXT, cwID TEXT,"
                + " cwareName TEXT, cwareUrl TEXT, boardID TEXT, className TEXT, yearName TEXT, teacherName TEXT, cwareImg TEXT,"
                + " mobileOpen TEXT, courseID TEXT, eduSubjectName TEXT, classOrder INTEGER, progress REAL, enddate TEXT)");
        db.execSQL("create table if not exists chapter(_id INTEGER PRIMARY KEY AUTOINCREMENT, cwareID TEXT, chapterID TEXT,"
                + " chapterName TEXT, openStart TEXT)");
        db.execSQL("create table if not exists video(_id INTEGER PRIMARY KEY AUTOINCREMENT, cwareID TEXT, chapterID TEXT,"
                + " videoID TEXT, videoOrder INTEGER, videoName TEXT, length TEXT, videoType TEXT, updateTime TEXT, audioUrl TEXT,"
                + " videoUrl TEXT, videoHDUrl TEXT, zipAudioUrl TEXT, zipVideoUrl TEXT, zipVideoHDUrl TEXT, innerCwareID TEXT,"
                + " isDatum TEXT, paperViewID TEXT)");
        db.execSQL("create table if not exists download(_id INTEGER PRIMARY KEY AUTOINCREMENT, cwareID TEXT, videoID TEXT,"
                + " uid TEXT, mediaType INTEGER, path TEXT, updateTime TEXT, isDownload INTEGER DEFAULT 0,"
                + " downloadSize INTEGER DEFAULT 0, size INTEGER DEFAULT 0)");
        db.execSQL("create table if not exists history(_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, cwareID TEXT,"
                + " videoID TEXT, historyTime TEXT, lastPlayPosition INTEGER, learnProgress TEXT, timebaseTrack TEXT,"
                + " synStatus INTEGER)");
        db.execSQL("create table if not exists progress(_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, cwareID TEXT,"
                + " videoID TEXT, progress INTEGER DEFAULT 0)");
        db.execSQL("create table if not exists player_point_exam(_id INTEGER PRIMARY KEY AUTOINCREMENT, cwareID TEXT,"
                + " videoID TEXT, testID TEXT, pointName TEXT, pointOpenType TEXT, pointTestStartTime INTEGER,"
                + " backTime INTEGER, cwareConfig TEXT)");
        db.execSQL("create table if not exists user_study_action(_id INTEGER PRIMARY KEY AUTOINCREMENT, cwareID TEXT,"
                + " studyTime TEXT, videoPlayposition TEXT, duration TEXT, videoID TEXT, jyID TEXT, uid TEXT, updateTime TEXT)");
        db.execSQL("create table if not exists user_study_action_new(_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT,"
                + " cwareID TEXT, videoID TEXT, lastPoint TEXT, startPoint TEXT, endPoint TEXT, speed TEXT, studyTime TEXT,"
                + " updateTime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor rawQuery(String sql, String[] args) {
        return getWritableDatabase().rawQuery(sql, args);
    }

    public Cursor query(String sql, String[] args) {
        return rawQuery(sql, args);
    }

    public void execSQL(String sql, Object[] args) {
        // SQLiteDatabase.execSQL rejects a null bind-argument array, so null becomes an empty
        // array for statements without placeholders.
        getWritableDatabase().execSQL(sql, args == null ? new Object[0] : args);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String where, String[] args) {
        return getWritableDatabase().update(table, values, where, args);
    }

    /**
     * Use in the usual order: beginTransaction, the writes, setTransactionSuccessful, then
     * endTransaction in a finally block. endTransaction commits only if setTransactionSuccessful
     * was called, and otherwise rolls the writes back.
     */
    public void beginTransaction() {
        getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        getWritableDatabase().endTransaction();
    }
}
