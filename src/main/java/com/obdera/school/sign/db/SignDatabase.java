/*
 * Keeps one process-wide handle to the sign-in database and opens it as writable through the
 * shared helper, using the application context.
 */
package com.obdera.school.sign.db;

import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.simplelib.db.DbManager;

/**
 * 签到数据库
 */
public class SignDatabase extends DbManager {
	private static SignDatabase instance;

	/**
	 * 获取数据库对象
	 * 
	 * @return SignDatabase 数据库对象
	 */
	public static synchronized SignDatabase getInstance() {
		if (null == instance) {
			instance = new SignDatabase();
		}
		return instance;
	}

	@Override
	public void openDatabase() {
		// Sets the inherited database field to the shared helper's writable connection.
		database = SignDatabaseHelper.getInstance(ModelApplication.context).getWritableDatabase();

	}

}
