/*
 * Holds one lazily created DbManager for phone_user.db; openDatabase sets the inherited database
 * field from UserDbHelper with the application-wide context.
 */
package com.obdera.school.phone.db;

import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.simplelib.db.DbManager;

/**
 * 用户信息管理类
 * 
 */
public class UserDbManager extends DbManager {

	private static UserDbManager instance = null;

	public UserDbManager() {
	}

	public synchronized static UserDbManager getInstance() {
		if (instance == null) {
			instance = new UserDbManager();
		}
		return instance;
	}

	/**
	 * 重写父类的方法
	 */
	@Override
	public void openDatabase() {
		database = new UserDbHelper(ModelApplication.appContext).getWritableDatabase();
	}
}
