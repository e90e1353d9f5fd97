/*
 * Static helpers over the local User table through UserDbManager, keyed by _id, which holds the
 * uid. They read and decrypt a stored password, look up or list users, insert a user, update the
 * password or last login time, and return the most recently logged-in uid. The write methods print
 * and swallow exceptions, while findUser, listUsers and getLastLoginUid let query exceptions reach
 * the caller. findUser and listUsers return UserPsw exactly as stored.
 */
package com.obdera.school.phone.service;

import android.database.Cursor;
import android.text.TextUtils;

import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.phone.db.UserDbManager;
import com.obdera.school.phone.entity.User;
import com.obdera.school.phone.session.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户DAO工具类
 * 
 */
public class UserDao {

	/**
	 * 获取用户密码
	 * 
	 * @param uid
	 *            用户Id
	 * @param username
	 *            用于解密的用户名
	 * @return 有返回解密后的密码， 没有返回空串
	 */
	public static String getPassword(String uid, String username) {
		// "" is returned when uid is empty, no row matches or decryption throws.
		String password = "";
		if (!TextUtils.isEmpty(uid)) {
			try {
				UserDbManager dbManager = UserDbManager.getInstance();

				Cursor cursor = dbManager.rawQuery(
						"select UserPsw from User where _id = ?",
						new String[] { uid });
				if (cursor.moveToFirst()) {
					password = cursor.getString(0);
					// 如果需要解密
					if (StringUtil.isNotEmpty(password)) {
						try {
							// 用uid作为密钥解密，否则用用户名解密
							if (AppPreferences.getInstance().isChangeEncryptPsw(uid)) {
								password = CryptoUtil.decrypt(uid, password);
							} else if (StringUtil.isNotEmpty(username)) {
								password = CryptoUtil.decrypt(username, password);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A failed decryption returns "" rather than the stored value.
							password = "";
						}
					}
				}
				// 释放游标
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return password;
	}

	/**
	 * 查找用户
	 * 
	 * @param uid
	 *            精确匹配UID
	 * @param name
	 *            未使用
	 * @return 匹配到的用户
	 */
	public static User findUser(String uid, String name) {
		// Stays null when uid is empty or no row matches.
		User user = null;
		if (StringUtil.isNotEmpty(uid)) {
			UserDbManager dbManager = UserDbManager.getInstance();
			Cursor cursor = dbManager.rawQuery(
					"select _id,UserName,UserPsw from User where _id = ?",
					new String[] { uid });
			// 如果查询到
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				user = new User();
				user.setUid(cursor.getString(0));
				user.setName(cursor.getString(1));
				user.setPsw(cursor.getString(2));
			}
			// 释放游标
			cursor.close();
		}
		return user;
	}

	/**
	 * 列出所有用户
	 * 
	 * @param uid
	 *            未使用
	 * @param name
	 *            未使用
	 * @return 所有用户，没有时返回null
	 */
	public static List<User> listUsers(String uid, String name) {
		// The result is null rather than an empty list when the table has no rows, so callers must
		// check for null.
		List<User> users = null;

		String sql = "select _id,UserName,UserPsw from User";
		UserDbManager dbManager = UserDbManager.getInstance();
		Cursor cursor = dbManager.rawQuery(sql, null);
		// 如果查询到
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			users = new ArrayList<User>();
			// A do-while loop is used because moveToFirst has already placed the cursor on the
			// first row.
			do {
				User user = new User();
				user.setUid(cursor.getString(0));
				user.setName(cursor.getString(1));
				user.setPsw((cursor.getString(2)));
				users.add(user);
			} while (cursor.moveToNext());
		}
		// 释放游标
		cursor.close();

		return users;
	}

	/**
	 * 是否存在用户
	 * 
	 * @param uid
	 *            用户UID
	 * @return 用户是否存在
	 */
	public static boolean existsUser(String uid) {
		boolean exists = false;
		Cursor cursor = null;
		try {
			String sql = "select _id from User where _id = ?";
			UserDbManager dbManager = UserDbManager.getInstance();
			// A null uid is bound as "" because Android's rawQuery rejects null selection
			// arguments.
			cursor = dbManager.rawQuery(sql, new String[] { uid == null ? ""
					: uid });
			if (cursor != null && cursor.getCount() > 0) {
				exists = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// If the query threw, cursor is still null here, and the resulting
				// NullPointerException is caught below.
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return exists;
	}

	/**
	 * 新增一个用户
	 * 
	 * @param uid
	 *            用户Id
	 * @param name
	 *            用户名
	 * @param password
	 *            密码
	 */
	public static void addUser(String uid, String name, String password) {
		try {
			String sql = "insert into User(_id,UserName,UserPsw)  values (?,?,?)";
			UserDbManager dbManager = UserDbManager.getInstance();
			// The password is stored exactly as passed; this method does not encrypt it.
			dbManager.execSQL(sql, (Object[]) new String[] { uid, name, password });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新密码
	 * 
	 * @param uid
	 *            用户Id
	 * @param password
	 *            密码
	 */
	public static void updatePassword(String uid, String password) {
		try {
			String sql = "update User set UserPsw =? where _id = ?";
			UserDbManager dbManager = UserDbManager.getInstance();
			// The arguments follow the placeholder order: password first, then uid.
			dbManager.execSQL(sql, (Object[]) new String[] { password, uid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新最后登录时间
	 * 
	 * @param uid
	 * @param lastlogintime
	 */
	public static void updateLastLoginTime(String uid, String lastlogintime) {
		try {
			UserDbManager dbManager = UserDbManager.getInstance();
			// getLastLoginUid sorts on this column in descending order, so the values written here
			// decide which uid it returns.
			dbManager.execSQL("update User set LastLoginTime = ? where _id = ?",
					(Object[]) new String[] { lastlogintime, uid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取上次登录的UID
	 * 
	 * @return
	 */
	public static String getLastLoginUid() {
		String uid = "";
		UserDbManager dbManager = UserDbManager.getInstance();
		// SQLite table names are case-insensitive, so USER refers to the same User table.
		Cursor cursor = dbManager
				.rawQuery("select _id from USER order by LastLoginTime desc limit 1",
						null);
		// 如果查询到
		if (cursor.moveToFirst() && cursor.getCount() > 0) {
			uid = cursor.getString(cursor.getColumnIndex("_id"));
		}
		// 释放游标
		cursor.close();
		return uid;
	}
}
