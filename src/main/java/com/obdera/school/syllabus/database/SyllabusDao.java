/*
 * Static helpers that read and write a user's syllabus data in six SQLite tables, reached through
 * the SyllabusDatabase singleton: teaching weeks, lesson periods, dated course entries, course
 * alarms, weeks whose alarms are on, and per-course colors. Writes build a ContentValues row that
 * carries the uid and, except for alarms, an updateTime stamped with the current formatted date.
 * The save methods upsert: they try an update on a natural key and insert only when no row
 * changed. Most queries filter by a bound uid, copy cursor columns by position into entities,
 * close the cursor, and return an empty list rather than null when nothing matches.
 */
package com.obdera.school.syllabus.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.school.syllabus.entity.ClockItem;
import com.obdera.school.syllabus.entity.CourseData;
import com.obdera.school.syllabus.entity.LessonTime;
import com.obdera.school.syllabus.entity.WeekColor;
import com.obdera.school.syllabus.entity.WeekInfo;
import com.obdera.simplelib.util.DateUtil;
import com.obdera.simplelib.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 课表 curdDao
 * 
 * 
 */
public class SyllabusDao {

	/**
	 * 插入星期
	 * 
	 * @param item
	 */
	public static void insertWeek(String uid, WeekInfo item, int order) {
		// The order argument is kept in weekOrder, but queryWeeks reads rows back by _id, so weeks
		// come out in the order they were inserted, whatever order values they carry.
		ContentValues cv = new ContentValues();
		cv.put("weekName", item.getWeekName());
		cv.put("startTime", item.getStartTime());
		cv.put("endTime", item.getEndTime());
		cv.put("uid", uid);
		cv.put("updateTime", DateUtil.format(new Date()));
		cv.put("weekOrder", order);
		SyllabusDatabase.getInstance().insert("courseWeek", null, cv);
	}

	/**
	 * 查询星期
	 */
	public static ArrayList<WeekInfo> queryWeeks(String uid) {
		ArrayList<WeekInfo> lstWeek = new ArrayList<WeekInfo>();
		// Rows come back in insertion order because _id autoincrements; weekOrder, uid and
		// updateTime are not read.
		Cursor cursor = SyllabusDatabase.getInstance().rawQuery("select weekName,startTime,endTime from courseWeek where uid = ? order by _id asc", new String[] { uid });
		// With no rows the loop is skipped and the empty list created above is returned, never
		// null.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			lstWeek = new ArrayList<WeekInfo>();
			do {
				WeekInfo item = new WeekInfo();
				item.setWeekName(cursor.getString(0));
				item.setStartTime(cursor.getString(1));
				item.setEndTime(cursor.getString(2));
				lstWeek.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return lstWeek;
	}

	/**
	 * 删除一个用户的星期数据
	 * 
	 * @param uid
	 */
	public static void deleteWeeks(String uid) {
		// A null or empty uid returns at once without touching the table.
		if (!StringUtils.isNotEmpty(uid)) {
			return;
		}
		// Any failure from the delete is printed and swallowed, so callers get no signal that rows
		// may remain.
		try {
			SyllabusDatabase.getInstance().execSQL("delete from courseWeek where uid = ?", new String[] { uid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 插入时间表
	 * 
	 * @param item
	 */
	public static void insertLesson(String uid, LessonTime item) {
		// Each call adds a row without checking for an existing one, so inserting the same lesson
		// twice leaves two rows; deleteLessons clears a user's rows.
		ContentValues cv = new ContentValues();
		cv.put("lessonID", item.getLessonID());
		cv.put("lessonNo", item.getLessonNo());
		cv.put("startTime", item.getStartTime());
		cv.put("endTime", item.getEndTime());
		cv.put("uid", uid);
		cv.put("updateTime", DateUtil.format(new Date()));
		SyllabusDatabase.getInstance().insert("courseTime", null, cv);
	}

	/**
	 * 查询时间表
	 * 
	 * @param uid
	 *            uid
	 */
	public static ArrayList<LessonTime> queryLessons(String uid) {
		ArrayList<LessonTime> lstLesson = new ArrayList<LessonTime>();
		// Same pattern as queryWeeks: rows in insertion order, and an empty list when the user has
		// none.
		Cursor cursor = SyllabusDatabase.getInstance().rawQuery("select lessonID,lessonNo,startTime,endTime from courseTime where uid = ? order by _id asc", new String[] { uid });
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			lstLesson = new ArrayList<LessonTime>();
			do {
				LessonTime item = new LessonTime();
				item.setLessonID(cursor.getString(0));
				item.setLessonNo(cursor.getString(1));
				item.setStartTime(cursor.getString(2));
				item.setEndTime(cursor.getString(3));
				lstLesson.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return lstLesson;
	}

	/**
	 * 删除一个用户的时间表数据
	 * 
	 * @param uid
	 */
	public static void deleteLessons(String uid) {
		if (!StringUtils.isNotEmpty(uid)) {
			return;
		}
		try {
			SyllabusDatabase.getInstance().execSQL("delete from courseTime where uid = ?", new String[] { uid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 插入课表数据
	 * 
	 * @param item
	 */
	public static void saveCourseData(String uid, CourseData item) {
		// A course entry is identified by user, lesson number and date; the same three values are
		// bound in placeholder order for the update.
		String whereClause = "uid = ? and lessonNo = ? and lessonDate = ?";
		String lessonNo = item.getLessonNo();
		String lessonDate = item.getLessonDate();
		String[] args = { uid, lessonNo, lessonDate };
		ContentValues cv = new ContentValues();
		cv.put("uid", uid);
		cv.put("updateTime", DateUtil.format(new Date()));
		cv.put("imageUrl", item.getImageUrl());
		cv.put("lessonDate", item.getLessonDate());
		cv.put("lessonID", item.getLessonID());
		cv.put("lessonNo", item.getLessonNo());
		cv.put("location", item.getLocation());
		cv.put("roomID", item.getRoomID());
		cv.put("roomName", item.getRoomName());
		cv.put("schoolCourseName", item.getSchoolCourseName());
		cv.put("schoolCourseID", item.getSchoolCourseID());
		cv.put("syllabusID", item.getSyllabusID());
		cv.put("teachName", item.getTeachName());
		cv.put("teachID", item.getTeachID());
		cv.put("teachIconurl", item.getTeachIconurl());
		cv.put("startTime", item.getStartTime());
		cv.put("endTime", item.getEndTime());
		cv.put("isPrepare", item.getIsPrepare());
		cv.put("prepareID", item.getPrepareID());
		cv.put("className", item.getClassName());
		// When the update changes no row (a count of zero or less), no entry exists yet for that
		// lesson slot and the same values are inserted. For example, saving lesson 3 on one date
		// twice rewrites the first row instead of adding a second.
		int update = SyllabusDatabase.getInstance().update("courseData", cv, whereClause, args);
		if (update <= 0) {
			SyllabusDatabase.getInstance().insert("courseData", null, cv);
		}
	}

	/**
	 * 查询课程数据表
	 * 
	 * @param uid
	 *            uid
	 * @param start
	 *            起始日期
	 * @param end
	 *            结束日期
	 */
	public static ArrayList<CourseData> queryCourseData(String uid, String start, String end) {
		ArrayList<CourseData> lstCourseData = new ArrayList<CourseData>();
		// between is inclusive at both ends and compares lessonDate as stored, so start and end
		// must use the same format as the saved entries; rows on the same date have no set order
		// among themselves.
		String sql = "select imageUrl,lessonDate,lessonID,lessonNo,location,roomID,roomName,schoolCourseName,syllabusID,teachName,teachID,startTime,endTime,schoolCourseID,teachIconurl,isPrepare,prepareID,className from  courseData where uid = ? and lessonDate between ? and ? " + "order by lessonDate asc";
		Cursor cursor = SyllabusDatabase.getInstance().rawQuery(sql, new String[] { uid, start, end });
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			lstCourseData = new ArrayList<CourseData>();
			do {
				CourseData item = new CourseData();
				// The index walks the select list from left to right, so the setters must stay in
				// column order and change in step with it. For example, schoolCourseID is read
				// from position 13 here, not from where saveCourseData puts it.
				int index = 0;
				item.setImageUrl(cursor.getString(index++));
				item.setLessonDate(cursor.getString(index++));
				item.setLessonID(cursor.getString(index++));
				item.setLessonNo(cursor.getString(index++));
				item.setLocation(cursor.getString(index++));
				item.setRoomID(cursor.getString(index++));
				item.setRoomName(cursor.getString(index++));
				item.setSchoolCourseName(cursor.getString(index++));
				item.setSyllabusID(cursor.getString(index++));
				item.setTeachName(cursor.getString(index++));
				item.setTeachID(cursor.getString(index++));
				item.setStartTime(cursor.getString(index++));
				item.setEndTime(cursor.getString(index++));
				item.setSchoolCourseID(cursor.getString(index++));
				item.setTeachIconurl(cursor.getString(index++));
				item.setIsPrepare(cursor.getString(index++));
				item.setPrepareID(cursor.getString(index++));
				item.setClassName(cursor.getString(index++));
				lstCourseData.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return lstCourseData;
	}

	/**
	 * 删除课程闹钟数据(clock)
	 * 
	 * @param clock
	 */
	public static void deleteClock(ClockItem clock) {
		try {
			// Deletes by row id alone, whatever the uid; failures are printed and swallowed.
			SyllabusDatabase.getInstance().execSQL("delete from clockData where _id = ?", new Object[] { clock.getId() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 插入课程闹钟数据(clock)
	 * 
	 * @param uid
	 * @param item
	 */
	public static int insertClock(String uid, ClockItem item) {
		// Unlike the other writes, updateTime is copied from the item rather than stamped with the
		// current time.
		ContentValues cv = new ContentValues();
		cv.put("clockTime", item.getClockTime());
		cv.put("updateTime", item.getUpdateTime());
		cv.put("uid", uid);
		cv.put("isopen", item.getIsopen());
		cv.put("lessonDate", item.getLessonDate());
		cv.put("schoolCourseName", item.getSchoolCourseName());
		cv.put("roomName", item.getRoomName());
		cv.put("teachName", item.getTeachName());
		cv.put("time", item.getTime());
		cv.put("startTime", item.getStartTime());
		// The value the insert gives back is narrowed to int and returned as the clock's id, the
		// key that deleteClock, updateClock and queryClockById look up.
		int id = (int) SyllabusDatabase.getInstance().insert("clockData", null, cv);
		return id;
	}

	/**
	 * 更新课程闹钟数据(clock)
	 * 
	 * @param clock
	 */
	public static void updateClock(ClockItem clock) {
		// The argument order must match the placeholders: clockTime, time, isopen, then _id.
		// lessonDate, the names and startTime keep their stored values.
		Object[] args = { clock.getClockTime(), clock.getTime(), clock.getIsopen(), clock.getId() };
		try {
			SyllabusDatabase.getInstance().execSQL("update clockData set clockTime = ?,time = ?,isopen= ? where _id = ?", args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询课程闹钟数据表
	 * 
	 * @param uid
	 *            uid
	 * @param lessonDate
	 * @param schoolCourseName
	 * @param roomName
	 * @param teachName
	 */
	public static ArrayList<ClockItem> queryClocks(String uid, String lessonDate, String schoolCourseName, String roomName, String teachName) {
		ArrayList<ClockItem> lstClockData = new ArrayList<ClockItem>();
		// All five values must match exactly, so a clock is found only while the date, course,
		// room and teacher equal what was inserted; the latest clockTime comes first.
		String sql = "select clockTime,updateTime,isopen,lessonDate,schoolCourseName,roomName,teachName,_id,time,startTime from clockData where uid = ? and lessonDate = ? " + "and schoolCourseName = ? and roomName = ? and teachName = ? order by clockTime desc";
		Cursor cursor = SyllabusDatabase.getInstance().rawQuery(sql, new String[] { uid, lessonDate, schoolCourseName, roomName, teachName });
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			lstClockData = new ArrayList<ClockItem>();
			do {
				ClockItem item = new ClockItem();
				int index = 0;
				item.setClockTime(cursor.getString(index++));
				item.setUpdateTime(cursor.getString(index++));
				item.setIsopen(cursor.getInt(index++));
				item.setLessonDate(cursor.getString(index++));
				item.setSchoolCourseName(cursor.getString(index++));
				item.setRoomName(cursor.getString(index++));
				item.setTeachName(cursor.getString(index++));
				item.setId(cursor.getInt(index++));
				item.setTime(cursor.getInt(index++));
				item.setStartTime(cursor.getString(index++));
				// uid is not in the select list, so it is filled from the argument.
				item.setUid(uid);
				lstClockData.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return lstClockData;
	}

	/**
	 * 获取所有的打开状态的课程闹钟
	 */
	public static List<ClockItem> queryOpenClocks() {
		List<ClockItem> lstClockData = new ArrayList<ClockItem>();
		// There is no uid filter: open clocks of every user are returned, earliest clockTime
		// first, and their uid is left unset.
		String sql = "select clockTime,updateTime,isopen,lessonDate,schoolCourseName,roomName,teachName,_id,time,startTime from clockData where isopen=1 order by clockTime";
		// The cursor starts before the first row, so moveToNext visits every row, and an empty
		// result yields an empty list.
		Cursor cursor = SyllabusDatabase.getInstance().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			ClockItem item = new ClockItem();
			int index = 0;
			item.setClockTime(cursor.getString(index++));
			item.setUpdateTime(cursor.getString(index++));
			item.setIsopen(cursor.getInt(index++));
			item.setLessonDate(cursor.getString(index++));
			item.setSchoolCourseName(cursor.getString(index++));
			item.setRoomName(cursor.getString(index++));
			item.setTeachName(cursor.getString(index++));
			item.setId(cursor.getInt(index++));
			item.setTime(cursor.getInt(index++));
			item.setStartTime(cursor.getString(index++));
			lstClockData.add(item);
		}
		cursor.close();
		return lstClockData;
	}

	public static ClockItem queryClockById(int id) {
		ClockItem item = null;
		// _id is not selected, so the returned item's id stays unset; the caller already holds it.
		String sql = "select clockTime,updateTime,isopen,lessonDate,schoolCourseName,roomName,teachName,time,startTime from clockData where _id= ?";
		Cursor cursor = SyllabusDatabase.getInstance().rawQuery(sql, new String[] { String.valueOf(id) });
		// At most one row can match the primary key; when none does, the method returns null.
		while (cursor.moveToNext()) {
			item = new ClockItem();
			int index = 0;
			item.setClockTime(cursor.getString(index++));
			item.setUpdateTime(cursor.getString(index++));
			item.setIsopen(cursor.getInt(index++));
			item.setLessonDate(cursor.getString(index++));
			item.setSchoolCourseName(cursor.getString(index++));
			item.setRoomName(cursor.getString(index++));
			item.setTeachName(cursor.getString(index++));
			item.setTime(cursor.getInt(index++));
			item.setStartTime(cursor.getString(index++));
		}
		cursor.close();
		return item;
	}

	/** -------------标记有哪些周打开了课程闹钟——----------------- */

	/**
	 * 标记某一周已打开课程闹钟
	 * 
	 * @param uid
	 *            用户id
	 * @param date
	 */
	public static void saveWeekStatus(String uid, String date) {
		// A week is keyed by uid and date; status is always written as "1", so a repeat call only
		// refreshes updateTime.
		String whereClause = "uid = ? and date = ?";
		String[] args = { uid, date };
		ContentValues cv = new ContentValues();
		cv.put("uid", uid);
		cv.put("updateTime", DateUtil.format(new Date()));
		cv.put("date", date);
		cv.put("status", "1");
		// Same upsert rule as saveCourseData: insert only when the update changes no row.
		int update = SyllabusDatabase.getInstance().update("weekStatus", cv, whereClause, args);
		if (update <= 0) {
			SyllabusDatabase.getInstance().insert("weekStatus", null, cv);
		}
	}

	/** Rows carry their uid on every write and no user table exists, so there is nothing to update. */
	public static void updateUser(String uid) {
	}

	/**
	 * 查询已打开课程闹钟的周
	 * 
	 * @param uid
	 *            uid
	 */
	public static ArrayList<String> queryOpenWeekDates(String uid) {
		// status is checked in Java, so only rows whose status is exactly the string "1" are
		// returned.
		String sql = "select date,status from weekStatus where uid=?";
		String[] args = { uid };
		ArrayList<String> dates = new ArrayList<String>();
		Cursor cursor = SyllabusDatabase.getInstance().rawQuery(sql, args);
		while (cursor.moveToNext()) {
			String status = cursor.getString(1);
			if ("1".equals(status)) {
				String date = cursor.getString(0);
				dates.add(date);
			}
		}
		cursor.close();
		return dates;
	}

	/**
	 * 记录颜色
	 * 
	 * @param uid
	 * @param schoolID
	 * @param textColor
	 * @param backColor
	 */
	public static void saveWeekColor(String uid, String schoolID, String textColor, String backColor) {
		// One color pair is kept per user and course id; saving again overwrites textColor and
		// backColor.
		String[] args = { uid, schoolID };
		ContentValues cv = new ContentValues();
		cv.put("uid", uid);
		cv.put("updateTime", DateUtil.format(new Date()));
		cv.put("schoolCourseID", schoolID);
		cv.put("textColor", textColor);
		cv.put("backColor", backColor);
		int update = SyllabusDatabase.getInstance().update("weekColor", cv, "uid = ? and schoolCourseID = ?", args);
		if (update <= 0) {
			SyllabusDatabase.getInstance().insert("weekColor", null, cv);
		}
	}

	/**
	 * 查找所有的颜色
	 * 
	 * @param uid
	 */
	public static List<WeekColor> queryWeekColors(String uid) {
		// Returns every color pair of the user, or an empty list when none were saved.
		String sql = "select schoolCourseID,textColor,backColor from weekColor where uid=?";
		String[] args = { uid };
		List<WeekColor> colors = new ArrayList<WeekColor>();
		Cursor cursor = SyllabusDatabase.getInstance().rawQuery(sql, args);
		while (cursor.moveToNext()) {
			WeekColor color = new WeekColor();
			color.setSchoolCourseID(cursor.getString(0));
			color.setTextColor(cursor.getString(1));
			color.setBackColor(cursor.getString(2));
			colors.add(color);
		}
		cursor.close();
		return colors;
	}
}
