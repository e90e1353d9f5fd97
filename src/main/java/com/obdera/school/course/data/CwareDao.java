/*
 * Keeps a per-user copy of the course list in the cware table of DbManager's course.db. saveCware
 * writes one row per course under a uid, queryCwares reads that user's rows back as CwareInfo
 * objects, and deleteCwares clears them. The table has no unique key, so saving the same course
 * again adds a second row unless the user's rows are deleted first.
 */
package com.obdera.school.course.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.school.course.model.CwareInfo;

import java.util.ArrayList;

/** The user's lecture courses as last loaded, for the list when offline. */
public class CwareDao {

    public static ArrayList<CwareInfo> queryCwares(String uid) {
        ArrayList<CwareInfo> list = new ArrayList<>();
        // Columns are read by position, so the select list and the getString/getInt/getDouble
        // indices below must stay in the same order. "order by _id" returns the courses in the
        // order they were saved, and no matching rows gives an empty list.
        Cursor c = DbManager.getInstance().rawQuery("select cwareID,cwID,cwareName,cwareUrl,boardID,className,yearName,"
                + "teacherName,cwareImg,mobileOpen,courseID,eduSubjectName,classOrder,progress from cware where uid = ? order by _id",
                new String[]{uid});
        while (c.moveToNext()) {
            CwareInfo cw = new CwareInfo();
            cw.setCwareId(c.getString(0));
            cw.setCwid(c.getString(1));
            cw.setCwareName(c.getString(2));
            cw.setCwareUrl(c.getString(3));
            cw.setBoardID(c.getString(4));
            cw.setClassName(c.getString(5));
            cw.setYearName(c.getString(6));
            cw.setTeacherName(c.getString(7));
            cw.setCwareImg(c.getString(8));
            cw.setMobileOpen(c.getString(9));
            cw.setCourseId(c.getString(10));
            cw.setEduSubjectName(c.getString(11));
            cw.setClassOrder(c.getInt(12));
            cw.setProgress(c.getDouble(13));
            list.add(cw);
        }
        c.close();
        return list;
    }

    public static void deleteCwares(String uid) {
        DbManager.getInstance().execSQL("delete from cware where uid = ?", new Object[]{uid});
    }

    /**
     * Writes every CwareInfo field except the table's enddate column, which is left null for rows
     * saved here.
     */
    public static void saveCware(String uid, CwareInfo cw) {
        ContentValues v = new ContentValues();
        v.put("uid", uid);
        v.put("cwareID", cw.getCwareId());
        v.put("cwID", cw.getCwid());
        v.put("cwareName", cw.getCwareName());
        v.put("cwareUrl", cw.getCwareUrl());
        v.put("boardID", cw.getBoardID());
        v.put("className", cw.getClassName());
        v.put("yearName", cw.getYearName());
        v.put("teacherName", cw.getTeacherName());
        v.put("cwareImg", cw.getCwareImg());
        v.put("mobileOpen", cw.getMobileOpen());
        v.put("courseID", cw.getCourseId());
        v.put("eduSubjectName", cw.getEduSubjectName());
        v.put("classOrder", cw.getClassOrder());
        v.put("progress", cw.getProgress());
        DbManager.getInstance().insert("cware", null, v);
    }
}
