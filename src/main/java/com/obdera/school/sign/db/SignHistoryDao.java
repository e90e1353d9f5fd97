/*
 * Writes and removes sign-in history rows in SIGN_HISTORY through the shared SignDatabase, keyed
 * by a record id together with a user uid.
 */
package com.obdera.school.sign.db;

import android.content.ContentValues;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.sign.entity.SignHistory;

public class SignHistoryDao {

    /**
     * Upserts one record: the (id, uid) pair selects the row, so a second call with the same pair
     * updates it in place instead of adding a duplicate.
     */
    public static void saveSignHistory(String id, String uid, SignHistory signinfo) {

        String whereClause = " id = ? and uid = ?";
        String[] whereArgs = {id, uid};

        ContentValues contentValues = new ContentValues();
        contentValues.put("id", id);
        contentValues.put("uid", uid);
        contentValues.put("signtime", signinfo.signtime); // 签到时间
        contentValues.put("classCoun", signinfo.classCoun); // 课程数量
        contentValues.put("signedCoun", signinfo.signedCoun); // 签到次数
        contentValues.put("syllabusID", signinfo.syllabusID);
        contentValues.put("uidNum", signinfo.uidNum);

        // 没有可更新的记录时插入新记录
        if (SignDatabase.getInstance().update("SIGN_HISTORY",
                contentValues,whereClause,whereArgs)
                <= 0) {
            // The inserted row reuses the same ContentValues, so it carries the id and uid that
            // the update tried to match.
            SignDatabase.getInstance().insert("SIGN_HISTORY", null,
                    contentValues);
        }

    }

    /**
     * 删除 签到信息
     * 
     * @param uid
     *            用户id
     */
    public static void deleteByUid(String uid) {
        // A uid that StringUtil.isNotNull rejects is skipped, and any exception from the delete is
        // printed and swallowed, so callers never see a failure.
        if (StringUtil.isNotNull(uid)) {
            try { // 通过uid 删除 签到记录的信息
                String deleteSql = "delete from SIGN_HISTORY where uid = ?";
                String[] params = new String[] { uid };

                SignDatabase.getInstance().execSQL(deleteSql, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
