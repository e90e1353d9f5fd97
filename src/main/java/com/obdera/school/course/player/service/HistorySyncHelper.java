/*
 * Reads recent playback history that has not yet been synced, turns each row into a CwareKey for
 * upload, and afterwards flags recent rows as synced. getUnsyncedHistory and markHistorySynced
 * share the same seven-day window on historyTime.
 */
package com.obdera.school.course.player.service;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.course.data.DbManager;
import com.obdera.school.course.model.CwareKey;

import java.util.ArrayList;
import java.util.List;

public class HistorySyncHelper {

	/**
	 * Returns null, not an empty list, for a null or empty uid, so callers must check for both.
	 */
	public static List<CwareKey> getUnsyncedHistory(String uid) {
		if (StringUtil.isEmpty(uid)) {
			return null;
		}
		// Keeps rows whose synStatus is not 1, whose historyTime is under 7 days old by local time
		// and whose cware has a matching row (for cwareUrl), ordered per cware with the newest
		// first.
		String sql = "select a.videoID,a.cwareID,a.uid,a.historyTime,"
				+ "a.lastPlayPosition,b.cwareUrl from history as a inner join cware as b on a.cwareID = b.cwareID "
				+ "where a.synStatus <>1 and  a.uid = ? and julianday(datetime('now','localtime'))-"
				+ "julianday(a.historyTime) <7 order by a.cwareID,a.historyTime desc";
		Cursor cursor = DbManager.getInstance()
				.query(sql, new String[] { uid });
		List<CwareKey> historyKeys = new ArrayList<CwareKey>();
		while (cursor.moveToNext()) {
			String cwareId = cursor.getString(1);
			CwareKey history = new CwareKey();
			// The CwareKey setters are filled from columns by index: 0 videoID, 1 cwareID, 2 uid,
			// 3 historyTime, 4 lastPlayPosition, 5 cwareUrl.
			history.setBoardId(cursor.getString(0));
			history.setCwid(cwareId);
			history.setSid(cursor.getString(2));
			history.setCwareName(cursor.getString(3));
			// Integer division drops the remainder, so a lastPlayPosition of 65432 is stored as
			// "65".
			history.setCwareId((cursor.getInt(4)/1000)+"");
			history.setCwareUrl(cursor.getString(5));
			// Duplicates are skipped according to CwareKey's equality, and the first row seen (the
			// newest per cware) is kept.
			if (!historyKeys.contains(history)) {
				historyKeys.add(history);// 总的播放记录
			}
		}
		cursor.close();
		return historyKeys;
	}

	/**
	 * Marks every history row under 7 days old, regardless of uid or current status, so rows added
	 * after getUnsyncedHistory ran are flagged too.
	 */
	public static void markHistorySynced() {
		ContentValues values = new ContentValues();
		values.put("synStatus", 1);
		DbManager.getInstance().update("history", values,
				"julianday(datetime('now','localtime'))-julianday(HistoryTime) <7",
				null);
	}
}
