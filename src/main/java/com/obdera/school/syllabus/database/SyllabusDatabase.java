/*
 * Gives the syllabus DAO one lazily created database manager whose openDatabase binds it to the
 * writable database from the SyllabusOpenHelper singleton.
 */
package com.obdera.school.syllabus.database;

import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.simplelib.db.DbManager;

public class SyllabusDatabase extends DbManager {
	private static SyllabusDatabase instance;

	public static SyllabusDatabase getInstance() {
		if (instance == null) {
			instance = new SyllabusDatabase();
		}
		return instance;
	}

	// 打开可写的课表数据库
	@Override
	public void openDatabase() {
		database = SyllabusOpenHelper.getInstance(ModelApplication.instance).getWritableDatabase();

	}
}
