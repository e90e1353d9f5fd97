/*
 * Fills a Pluger's index and visibility from the Pluger table row for the current uid and plugin
 * name. The object is left unchanged when no uid is set, the name is empty, no row matches or the
 * query throws.
 */
package com.obdera.school.phone.service;

import android.database.Cursor;
import android.text.TextUtils;

import com.obdera.school.phone.db.PlugerDbManager;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.entity.Pluger;

public class PlugerLoader {

	/**
	 * 载入插件状态
	 * 
	 * @param pluger
	 */
	public static void loadPlugerState(Pluger pluger) {
		String uid = PageExtra.getUid();
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		if (TextUtils.isEmpty(pluger.getName())) {
			return;
		}
		try {
			PlugerDbManager dbManager = PlugerDbManager.getInstance();

			Cursor cursor = dbManager
					.rawQuery("select PlugerIndex,show from Pluger where _id = ? and PlugerName = ?",
							new String[] { uid, pluger.getName() });
			// Only the first matching row is read; a show value of 1 means visible and any other
			// value means hidden.
			if (cursor.moveToFirst()) {
				pluger.setIndex(cursor.getInt(0));
				pluger.setShow(cursor.getInt(1) == 1 ? true : false);
			}
			// 释放游标
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
