/*
 * Stores, deletes and reads phone verification-code rows in the user_vertify_code table through
 * UserDbManager, with the phone number as the lookup key. Saving inserts one row. Deleting removes
 * every row for a number. Querying turns each matching row into a VerifyCodeRecord.
 */
package com.obdera.school.phone.checkphone.verifycode;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.school.phone.db.UserDbManager;
import com.obdera.simplelib.util.StringUtils;

import java.util.ArrayList;

public class VerifyCodeDao {
	public static void saveVerifyCode(VerifyCodeRecord v) {
		ContentValues cv = new ContentValues();
		cv.put("phoneNumber", v.getPhoneNumber());
		cv.put("vertifycode", v.getVerifyCode());
		cv.put("time", v.getTime());

		UserDbManager.getInstance().insert("user_vertify_code", null, cv);
	}

	/**
	 * An empty or null number is skipped. Any database exception is printed and swallowed, so
	 * callers get no sign that the delete failed.
	 */
	public static void deleteVerifyCode(String phoneNumber) {
		if (StringUtils.isNotEmpty(phoneNumber)) {
			try {
				String sql = "delete from user_vertify_code where phoneNumber = ?";
				Object[] bindArgs = { phoneNumber };
				UserDbManager.getInstance().execSQL(sql, bindArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null, not an empty list, when no row matches. Cursor columns are read by position,
	 * in the order of the select list.
	 */
	public static ArrayList<VerifyCodeRecord> queryVerifyCodes(String phoneNumber) {
		ArrayList<VerifyCodeRecord> rcds = null;
		String sql = "select vertifycode,phoneNumber,time from user_vertify_code where phoneNumber = ?";
		String[] args = { phoneNumber };
		Cursor cur = UserDbManager.getInstance().rawQuery(sql, args);
		if (cur.getCount() > 0 && cur.moveToFirst()) {
			rcds = new ArrayList<VerifyCodeRecord>();
			do {
				VerifyCodeRecord r = new VerifyCodeRecord();
				r.setVerifyCode(cur.getString(0));
				r.setPhoneNumber(cur.getString(1));
				r.setTime(cur.getString(2));
				rcds.add(r);
			} while (cur.moveToNext());
		}
		cur.close();
		return rcds;
	}
}
