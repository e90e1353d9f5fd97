/*
 * Opens the pdfprogress.db SQLite file through one shared helper. It creates the pdf_download_temp
 * table for per-thread download progress and a paf_local table of PDF names and paths.
 */
package com.obdera.school.prepare.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** pdf进度的帮助类 */
public class PdfProgressDbHelper extends SQLiteOpenHelper {
    private static PdfProgressDbHelper instance;
    private static final String DATABASE_NAME = "pdfprogress.db";
    private static final int DATABASE_VERSION = 2;
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS pdf_download_temp (_id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER)";
    private static final String PDF_TABLE = "CREATE TABLE if not exists paf_local(_id integer primary key autoincrement,pdfname TEXT,pdf_file_path TEXT)";
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS pdf_download_temp";

    private PdfProgressDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The first caller's context is kept for all later calls; synchronized so two threads cannot
     * each create a helper.
     */
    public static synchronized PdfProgressDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PdfProgressDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
        db.execSQL(PDF_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops only the progress table and recreates it empty; paf_local keeps its
        // rows because its CREATE uses if not exists.
        db.execSQL(DROP_TABLE);
        onCreate(db);

    }
}
