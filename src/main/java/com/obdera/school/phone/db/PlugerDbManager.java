/*
 * Holds one lazily created DbManager for phone_pluger.db, whose openDatabase fills the inherited
 * database field from PlugerDbHelper using the application-wide context.
 */
package com.obdera.school.phone.db;

import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.simplelib.db.DbManager;

/**
 * 插件信息管理类
 * 
 */
public class PlugerDbManager extends DbManager {

	private static PlugerDbManager instance = null;

	public PlugerDbManager() {
	}

	/**
	 * synchronized stops two threads from each creating an instance on the first call.
	 */
	public synchronized static PlugerDbManager getInstance() {
		if (instance == null) {
			instance = new PlugerDbManager();
		}
		return instance;
	}

	/**
	 * 重写父类的方法
	 */
	@Override
	public void openDatabase() {
		database = new PlugerDbHelper(ModelApplication.appContext).getWritableDatabase();
	}
}
