/*
 * Saves and reads a user's records and mistake entries through the shared RecordDbManager
 * connection. Both save methods are upserts: they first run an UPDATE on the row's key columns and
 * INSERT the same values only when no row was changed. The queries return one new bean per
 * matching row and close the cursor before returning. Records come back sorted by createTime
 * descending.
 */
package com.obdera.school.record.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.school.record.bean.MistakeBean;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.record.db.RecordDbManager;

import java.util.ArrayList;

/**
 * 记录数据库操作
 */
public class RecordDao {

	/**
	 * 保存数据 用户ID 记录ID 记录类型
	 * 
	 * @param uid
	 * @param bean
	 */
	public static void saveRecord(String uid, RecordBean bean) {
		// A record row is identified by user, recordID and recordType together.
		String whereClause = "userID= ? and recordID = ? and recordType=?";
		String[] whereArgs = { uid, bean.getRecordIdValue(),
				bean.getRecordType() };
		ContentValues values = new ContentValues();
		values.put("recordID", bean.getRecordIdValue());
		values.put("titleName", bean.getTitleName());
		values.put("userScore", bean.getScore());
		values.put("count", bean.getCount());
		values.put("accuracy", bean.getAccuracy());
		values.put("paperViewID", bean.getPaperViewIdValue());
		// getSpendTime never yields an empty value, so a record without a time is stored as "0".
		values.put("spendTime", bean.getSpendTime());
		values.put("pointFlag", bean.getPointFlag());
		values.put("createTime", bean.getCreateTime());
		values.put("recordType", bean.getRecordType());
		values.put("siteCourseID", bean.getSiteCourseIdValue());
		values.put("cwID", bean.getCwId());
		values.put("userID", uid);
		// update returns the number of rows it changed. Zero means no row with this key exists
		// yet, so the same values are inserted as a new row.
		int cont = RecordDbManager.getInstance().update("record_table", values,
				whereClause, whereArgs);
		if (cont <= 0) {
			RecordDbManager.getInstance().insert("record_table", null, values);
		}

	}

	public static ArrayList<RecordBean> queryRecords(String uid, String type) {
		ArrayList<RecordBean> beans = new ArrayList<RecordBean>();
		String[] args = { uid, type };
		// Only rows of the requested type for this user are returned, ordered by createTime
		// descending.
		String sql = "select * from record_table where userID = ? and recordType = ? order by createTime  desc";
		Cursor cursor = RecordDbManager.getInstance().rawQuery(sql, args);
		while (cursor.moveToNext()) {
			RecordBean bean = new RecordBean();
			// recordID is read as an integer and converted back to text.
			bean.setRecordIdValue(String.valueOf(cursor.getInt(cursor
					.getColumnIndex("recordID"))));
			bean.setTitleName(cursor.getString(cursor
					.getColumnIndex("titleName")));
			bean.setScore(cursor.getString(cursor.getColumnIndex("userScore")));
			// Because String.valueOf receives the getString result, a null count becomes the text
			// "null", unlike the other text columns, which stay null.
			bean.setCount(String.valueOf(cursor.getString(cursor
					.getColumnIndex("count"))));
			bean.setAccuracy(cursor.getString(cursor
					.getColumnIndex("accuracy")));
			bean.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			bean.setPaperViewIdValue(cursor.getString(cursor
					.getColumnIndex("paperViewID")));
			bean.setPointFlag(cursor.getString(cursor
					.getColumnIndex("pointFlag")));
			bean.setSpendTime(cursor.getString(cursor
					.getColumnIndex("spendTime")));
			bean.setRecordType(cursor.getString(cursor
					.getColumnIndex("recordType")));
			bean.setSiteCourseIdValue(cursor.getString(cursor
					.getColumnIndex("siteCourseID")));
			// Reads the cwid column that RecordDbManager adds when it opens the database, since
			// onCreate builds record_table without it. saveRecord writes "cwID", which SQLite
			// matches case-insensitively.
			bean.setCwId(cursor.getString(cursor.getColumnIndex("cwid")));

			beans.add(bean);
		}
		cursor.close();
		return beans;
	}

	public static void saveMistake(String uid, MistakeBean bean) {
		// A mistake row is identified only by user and cwID, so saving the same cwID again
		// overwrites the earlier count and name.
		String whereClause = "userID= ? and cwID = ?";
		String[] whereArgs = { uid, bean.getCwId() };
		ContentValues values = new ContentValues();

		values.put("errorNum", bean.getErrorNum());
		values.put("siteCwName", bean.getSiteCwName());
		values.put("cwID", bean.getCwId());
		values.put("courseID", bean.getCourseId());
		values.put("siteCourseID", bean.getSiteCourseId());
		values.put("userID", uid);
		int cont = RecordDbManager.getInstance().update("MISTAKE_TABLE",
				values, whereClause, whereArgs);
		if (cont <= 0) {
			RecordDbManager.getInstance().insert("MISTAKE_TABLE", null, values);
		}
	}

	/**
	 * Returns all mistakes for the user in no set order; an empty list means none are stored.
	 */
	public static ArrayList<MistakeBean> queryMistakes(String uid) {
		ArrayList<MistakeBean> beans = new ArrayList<MistakeBean>();
		String[] args = { uid };
		String sql = "select * from MISTAKE_TABLE where userID = ?";
		Cursor cursor = RecordDbManager.getInstance().rawQuery(sql, args);
		while (cursor.moveToNext()) {
			MistakeBean bean = new MistakeBean();
			// courseID and cwID are read as integers and converted back to text, matching the
			// NUMERIC columns.
			bean.setCourseId(String.valueOf(cursor.getInt(cursor
					.getColumnIndex("courseID"))));
			bean.setCwId(String.valueOf(cursor.getInt(cursor
					.getColumnIndex("cwID"))));
			bean.setErrorNum(cursor.getString(cursor
					.getColumnIndex("errorNum")));
			bean.setSiteCwName(cursor.getString(cursor
					.getColumnIndex("siteCwName")));
			bean.setSiteCourseId(cursor.getString(cursor
					.getColumnIndex("siteCourseID")));
			beans.add(bean);
		}
		cursor.close();
		return beans;
	}

}
