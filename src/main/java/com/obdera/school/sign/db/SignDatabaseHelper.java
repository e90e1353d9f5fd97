/*
 * Defines the sign.db SQLite file at schema version 6, holding one SIGN_HISTORY table whose
 * columns are all text except the integer id.
 */
package com.obdera.school.sign.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 签到数据库
 */
public class SignDatabaseHelper extends SQLiteOpenHelper {
	private static SignDatabaseHelper instance;

	/**
	 * 获取对应的数据库帮助类
	 */
	public static SignDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SignDatabaseHelper(context);
		}
		return instance;
	}

	/**
	 * 构造函数
	 * 
	 * @param context 上下文对象
	 */
	private SignDatabaseHelper(Context context) {
		// Raising this version number makes SQLiteOpenHelper call onUpgrade for an existing
		// database the next time it is opened.
		super(context, "sign.db", null, 6);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		String createHistorySQL = "CREATE TABLE IF NOT EXISTS SIGN_HISTORY (id integer,"
				+ "signtime TEXT, classCoun TEXT, signedCoun TEXT, uid TEXT, syllabusID TEXT, uidNum TEXT)";

		db.execSQL(createHistorySQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Upgrade runs only the same CREATE TABLE IF NOT EXISTS, so an existing table keeps its
		// rows and its columns unchanged.
		String createHistorySQL = "CREATE TABLE IF NOT EXISTS SIGN_HISTORY (id integer,"
				+ "signtime TEXT, classCoun TEXT, signedCoun TEXT, uid TEXT, syllabusID TEXT, uidNum TEXT)";

		db.execSQL(createHistorySQL);
	}
}
