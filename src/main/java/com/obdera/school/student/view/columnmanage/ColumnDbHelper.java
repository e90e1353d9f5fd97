/*
 * Opens the SQLite file database.db at version 1 and creates the column table, which holds a
 * channel id, name, orderId and selected flag under an autoincrement _id.
 */
package com.obdera.school.student.view.columnmanage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 栏目数据库
 */
public class ColumnDbHelper extends SQLiteOpenHelper {

	private Context context;

	public ColumnDbHelper(Context context){
		super(context, "database.db", null, 1);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists column" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, id NVARCHAR , "
				+ "name TEXT , orderId INTEGER , selected SELECTED)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Reruns the create script; because it uses if not exists, an existing table and its rows
		// are left unchanged.
		onCreate(db);
	}

}
