/*
 * Defines the SQLite file record.db at schema version 2 and creates its record, mistake and store
 * tables. A fresh database runs onCreate, which makes all three tables. An older database runs
 * onUpgrade, which only adds STORE_TABLE. IF NOT EXISTS lets either path run over tables that are
 * already present. record_table is created without a cwid column; RecordDbManager adds it after
 * opening.
 */
package com.obdera.school.record.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 记录数据库
 */
public class RecordDbHelper extends SQLiteOpenHelper
{

	public RecordDbHelper(Context context)
	{
		super(context, "record.db", null, 2);
	}

	private String tableName = "record_table";

	/**
	 * 单例
	 */
	private static RecordDbHelper instance;

	/**
	 * The first caller's context builds the helper; later calls return that same instance and
	 * ignore their own context.
	 */
	public static RecordDbHelper getInstance(Context context)
	{
		if (instance == null)
			instance = new RecordDbHelper(context);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		String recordSql = "CREATE TABLE IF NOT EXISTS " + tableName
				+ " (_id INTEGER PRIMARY KEY, userID NUMERIC,siteCourseID NUMERIC,recordID INTEGER, "
				+ "recordType NUMERIC, titleName TEXT,count INTEGER, "
				+ "userScore NUMERIC,accuracy NUMERIC,paperViewID NUMERIC,spendTime DATETIME,"
				+ "pointFlag NUMERIC,createTime DATETIME)";

		String mistakeSql = "CREATE TABLE IF NOT EXISTS MISTAKE_TABLE(_id INTEGER PRIMARY KEY, userID NUMERIC,siteCourseID NUMERIC,errorNum NUMERIC,siteCwName TEXT,cwID NUMERIC,courseID NUMERIC)";

		String storeSql = "CREATE TABLE IF NOT EXISTS STORE_TABLE(_id INTEGER PRIMARY KEY, userID TEXT,siteCourseID TEXT,storeNum NUMERIC,siteCwName TEXT,cwID TEXT,courseID TEXT)";

		db.execSQL(recordSql);
		db.execSQL(mistakeSql);
		db.execSQL(storeSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		String storeSql = "CREATE TABLE IF NOT EXISTS STORE_TABLE(_id INTEGER PRIMARY KEY, userID TEXT,siteCourseID TEXT,storeNum NUMERIC,siteCwName TEXT,cwID TEXT,courseID TEXT)";
		db.execSQL(storeSql);
	}
}
