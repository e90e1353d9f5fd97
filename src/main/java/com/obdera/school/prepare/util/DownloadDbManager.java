/*
 * Lazily created single DbManager whose openDatabase points the inherited database field at the
 * writable database of PdfProgressDbHelper.
 */
package com.obdera.school.prepare.util;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.simplelib.db.DbManager;

public class DownloadDbManager extends DbManager {

	private static DownloadDbManager instance;

	@Override
	public void openDatabase() {
		database = PdfProgressDbHelper.getInstance(BaseApplication.appContext)
				.getWritableDatabase();
	}

	public static DownloadDbManager getInstance() {
		if (instance == null) {
			instance = new DownloadDbManager();
		}
		return instance;
	}
}
