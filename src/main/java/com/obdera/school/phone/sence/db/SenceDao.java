/*
 * Wraps a content provider of scene data behind static helpers keyed by an int type code: 0
 * syllabus, 1 urge, 3 notice, 5 remind, 6 subject. Inserts go through dispatchInsert, which picks
 * the table URI from the code and takes its columns from buildValues, which looks at the object's
 * runtime class. The syllabus readers compare today's date and the current time, formatted as
 * strings, against the stored lessonDate, startTime and endTime. Each query method closes its
 * cursor in a finally block and turns failures into a default result (true, null or a partial
 * list).
 */
package com.obdera.school.phone.sence.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.sence.entity.LessonRoomInfo;
import com.obdera.school.phone.sence.entity.MyCourse;
import com.obdera.school.phone.sence.entity.ReminderInfo;
import com.obdera.school.phone.sence.entity.SenceInfo;
import com.obdera.school.phone.sence.entity.SenceRecord;
import com.obdera.school.phone.sence.entity.SyllabusInfo;
import com.obdera.simplelib.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no state; every call builds its own resolver, URIs and cursors.
 */
public class SenceDao {

	/**
	 * 插入一条新纪录
	 * 
	 * @param context
	 * @param instance
	 */
	public static void insertRecord(Context context, Object obj,
			int instance) {

		// A null context or object is ignored silently, so callers get no sign that nothing was
		// written.
		if (context != null && obj != null) {
			dispatchInsert(context, obj, instance);
		}

	}

	/**
	 * The type code alone picks the table; the columns come from the object's class, so the caller
	 * must pair them, for example a SyllabusInfo with code 0 and a SenceRecord with code 5.
	 */
	private static void dispatchInsert(Context context, Object obj,
			int instance) {
		ContentValues values;
		ContentResolver contentResolver = context.getContentResolver();
		values = buildValues(context, obj);
		// Codes without a case (2, 4 or any other) fall through and insert nothing.
		switch (instance) {
		case 0:
			if (!TextUtils.isEmpty("content://com.obdera.school.SenceProvider/syllabus")) {
				Uri syllabusUri = Uri
						.parse("content://com.obdera.school.SenceProvider/syllabus");
				contentResolver.insert(syllabusUri, values);
				Log.e("sence","插入数据库syllabusUri ="+syllabusUri);
			}
			break;
		case 1:
			if (!TextUtils.isEmpty("content://com.obdera.school.SenceProvider/urge")) {
				Uri urgeUri = Uri.parse("content://com.obdera.school.SenceProvider/urge");
				contentResolver.insert(urgeUri, values);
				Log.e("sence","插入数据库urgeUri ="+urgeUri);
			}
			break;
		case 3:
			if (!TextUtils.isEmpty("content://com.obdera.school.SenceProvider/notice")) {
				Uri noticeUri = Uri.parse("content://com.obdera.school.SenceProvider/notice");
				contentResolver.insert(noticeUri, values);
				Log.e("sence","插入数据库noticeUri ="+noticeUri);
			}
			break;
		case 5:
			if (!TextUtils.isEmpty("content://com.obdera.school.SenceProvider/remind")) {
				Uri remindUri = Uri.parse("content://com.obdera.school.SenceProvider/remind");
				contentResolver.insert(remindUri, values);
				Log.e("sence","插入数据库remindUri ="+remindUri);
			}
			break;
		case 6:
			if (!TextUtils.isEmpty("content://com.obdera.school.SenceProvider/subject")) {
				Uri subjectUri = Uri.parse("content://com.obdera.school.SenceProvider/subject");
				contentResolver.insert(subjectUri, values);
				Log.e("sence","插入数据库subjectUri ="+subjectUri);
			}
			break;
		}

	}

	/**
	 * If the object matches none of the branches, the returned ContentValues is empty and the
	 * provider gets an insert with no columns.
	 */
	private static ContentValues buildValues(Context context, Object obj) {
		ContentValues values = new ContentValues();
		// Columns match the syllabus table in SenceDbHelper.
		if (obj instanceof SyllabusInfo) {
			SyllabusInfo syllabusInfo = (SyllabusInfo) obj;
			values.put("syllabusID", syllabusInfo.getSyllabusId());
			values.put("schoolCourseName", syllabusInfo.getCourse());
			values.put("lessonDate", syllabusInfo.getLessonDate());
			values.put("startTime", syllabusInfo.getStartTime());
			values.put("endTime", syllabusInfo.getEndTime());
			values.put("teachName", syllabusInfo.getTeacher());
			values.put("roomName", syllabusInfo.getRoomName());
			values.put("roomID", syllabusInfo.getRoomId());
			values.put("courseID", syllabusInfo.getCourseId());
		} else if (obj instanceof SenceRecord) {
			SenceRecord record = (SenceRecord) obj;
			values.put("style", record.getStyle());
			values.put("flag", record.getFlag());
			values.put("content", record.getContent());
			values.put("currentDate", DateUtil.getCurrentDate());
			// The boolean is stored as 1 or 0 because the state column is declared bit and is
			// queried with the string "1" or "0".
			if (record.isEnabled()) {
				values.put("state", 1);
			} else {
				values.put("state", 0);
			}
			values.put("updateDate", record.getCurrentTimeString());

		} else if (obj instanceof LessonRoomInfo) {
			LessonRoomInfo lessonRoomInfo = (LessonRoomInfo) obj;
			values.put("action", lessonRoomInfo.getSyllabusId());
			values.put("sceneTeachID", lessonRoomInfo.getCourseName());
			values.put("siteCourseID", lessonRoomInfo.getTeacherName());
			values.put("content", lessonRoomInfo.getCourseId());
			values.put("time", lessonRoomInfo.getRoomName());
		} else if (obj instanceof SenceInfo) {
			SenceInfo noticeInfo = (SenceInfo) obj;
			values.put("noticeID", noticeInfo.getId());
			values.put("action", noticeInfo.getTitle());
			values.put("content", noticeInfo.getContent());
			values.put("currentDate", noticeInfo.getImageUrl());
			if (noticeInfo.isRead() == true) {
				values.put("state", 1);
			} else {
				values.put("state", 0);
			}
		} else if (obj instanceof ReminderInfo) {
			// urge columns, in the field reuse PushMessageDispatcher describes
			ReminderInfo reminder = (ReminderInfo) obj;
			values.put("action", reminder.getDate());
			values.put("CwareID", reminder.getId());
			values.put("CwID", reminder.getTitle());
			values.put("CwShowName", reminder.getEndTime());
			values.put("CwUrl", reminder.getContent());
			values.put("teacherName", reminder.getStartTime());
			values.put("content", reminder.getPlace());
			values.put("currentDate", reminder.getRemark());
			values.put("state", reminder.isFinished() ? 1 : 0);
		} else if (obj instanceof MyCourse) {
			MyCourse myCourse = (MyCourse) obj;
			values.put("CwareID", myCourse.getCwareid());
			values.put("CwID", myCourse.getCwid());
			values.put("CwUrl", myCourse.getCwurl());
			values.put("teacherName", myCourse.getTeachername());
			values.put("CwShowName", myCourse.getCwshowname());
			values.put("action", myCourse.getFlag());
			values.put("content", myCourse.getCwusername());
			values.put("currentDate", myCourse.getOpenstate());
			if (myCourse.isReadFlag() == true) {
				values.put("state", 1);
			} else {
				values.put("state", 0);
			}
		}
		return values;
	}

	/**
	 * 删除指定类型的记录
	 */
	public static void deleteRecords(Context context, int instance) {
		if (context != null) {
			ContentResolver contentResolver = context.getContentResolver();
			switch (instance) {
			case 5:

				if (!TextUtils.isEmpty("content://com.obdera.school.SenceProvider/remind")) {

					Uri remindUri = Uri.parse("content://com.obdera.school.SenceProvider/remind");
					// 向前推一个星期
					long weekAgo = new Date().getTime() - 3600 * 24 * 7 * 1000;
					String date = DateUtils.formatDate(new Date(weekAgo));
					// Removes reminders stamped before a week ago or already handled (state 1);
					// the date test is a string comparison, so it holds only while stored and
					// formatted dates use the same sortable format.
					contentResolver.delete(remindUri, "currentDate <? or state = ?", new String[]{date,"1"});
				} else {
					DebugLog.debug("sence", "can not find SENCE_REMIND_URI at property");
				}
				break;
			case 6:

				if (!TextUtils.isEmpty("content://com.obdera.school.SenceProvider/subject")) {
					Uri subjectUri = Uri
							.parse("content://com.obdera.school.SenceProvider/subject");
					// Every other code clears its whole table with a null selection.
					contentResolver.delete(subjectUri, null, null);
				} else {
					DebugLog.debug("sence", "can not find SENCE_SUBJECT_URI at property");
				}
				break;
			case 0:
				if (!TextUtils.isEmpty("content://com.obdera.school.SenceProvider/syllabus")) {
					// A failed syllabus delete is swallowed, so old rows may stay and later mix
					// with the new schedule.
					try {
						Uri syllabusUri = Uri
								.parse("content://com.obdera.school.SenceProvider/syllabus");
						contentResolver.delete(syllabusUri, null, null);
					} catch (Exception e) {

					}
				} else {
					DebugLog.debug("sence", "can not find SENCE_SYLLABUS_URI at property");
				}
				break;
			case 3:

				if (!TextUtils.isEmpty("content://com.obdera.school.SenceProvider/notice")) {
					Uri noticeUri = Uri.parse("content://com.obdera.school.SenceProvider/notice");
					contentResolver.delete(noticeUri, null, null);
				} else {
					DebugLog.debug("sence", "can not find SENCE_NOTICE_URI at property");
				}
				break;
			case 1:
				if (!TextUtils.isEmpty("content://com.obdera.school.SenceProvider/urge")) {
					Uri urgeUri = Uri.parse("content://com.obdera.school.SenceProvider/urge");
					contentResolver.delete(urgeUri, null, null);
				} else {
					DebugLog.debug("sence", "can not find SENCE_URGE_URI at property");
				}
				break;
			}

		}

	}

	/**
	 * 判断今天在当前时间之后是否已没有未结束的课程
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isFreeNow(Context context) {
		// Defaults to free: no cursor, no rows and any exception all return true.
		boolean free = true;
		Cursor cursor = null;
		ContentResolver contentResolver = context.getContentResolver();
		String date = DateUtil.formatDate(new Date());
		String now = DateUtil.formatTime(new Date());
		try {
			Uri uri = Uri.parse("content://com.obdera.school.SenceProvider/syllabus");
			 // Matches a lesson today whose end is still ahead, whether it has started or not; one
			 // row is enough, hence the break.
			 cursor = contentResolver.query(uri, null,
					"lessonDate=? and endTime>?", new String[] { date, now },
					null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					free = false;
					break;
				}
			}

		} catch (Exception e) {
			free = true;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return free;

	}

	/**
	 * 取到当前正在上的课程
	 * 
	 * @param cxt
	 * @return
	 */
	public static SyllabusInfo getCurrentCourse(Context cxt) {
		ContentResolver resolver = cxt.getContentResolver();
		SyllabusInfo currentCourse = null;
		String date = DateUtil.formatDate(new Date());
		// 当前时间
		String now = DateUtil.formatTime(new Date());
		Cursor cursor = null;
		try {
			cursor = resolver.query(Uri
					.parse("content://com.obdera.school.SenceProvider/syllabus"), null,
					"lessonDate = ? and startTime <= ? and endTime > ?", new String[] {
							date, now, now }, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					currentCourse = new SyllabusInfo();
					currentCourse.setSyllabusId(cursor.getString(cursor
							.getColumnIndex("syllabusID")));
					currentCourse
							.setCourse(cursor.getString(cursor
									.getColumnIndex("schoolCourseName")));
					currentCourse.setStartTime(cursor.getString(cursor
							.getColumnIndex("startTime")));
					currentCourse.setEndTime(cursor.getString(cursor
							.getColumnIndex("endTime")));
					currentCourse.setTeacher(cursor.getString(cursor
							.getColumnIndex("teachName")));
					currentCourse.setLessonDate(cursor.getString(cursor
							.getColumnIndex("lessonDate")));
					currentCourse.setRoomId(cursor.getString(cursor
							.getColumnIndex("roomID")));
					currentCourse.setRoomName(cursor.getString(cursor
							.getColumnIndex("roomName")));
					currentCourse.setCourseId(cursor.getString(cursor
							.getColumnIndex("courseID")));
					// Side effect: on a match, the name and syllabus ID of the running lesson are
					// saved to AppPreferences for later reads.
					AppPreferences.getInstance().writeString("extra-last-course_name", cursor.getString(cursor.getColumnIndex("schoolCourseName")));
					AppPreferences.getInstance().writeString("extra-last-course", cursor.getString(cursor.getColumnIndex("syllabusID")));
					break;
				}
			}
		} catch (Exception e) {
			DebugLog.error("sence", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Null when no lesson is running or the query failed; the error is logged.
		return currentCourse;
	}

	/**
	 * 取到10分钟之内即将上的课程
	 * 
	 * @param cxt
	 * @return
	 */
	public static SyllabusInfo getUpcomingCourse(Context cxt) {
		ContentResolver resolver = cxt.getContentResolver();
		SyllabusInfo upcomingCourse = null;
		String date = DateUtil.formatDate(new Date());
		// 当前时间
		String now = DateUtil.formatTime(new Date());
		long currentTime = System.currentTimeMillis();
		// 10 * 1000 * 60 = 600,000 ms; an int is enough here.
		long tenminitue = 10 * 1000 * 60;
		String tenMinitueLater = DateUtil.formatTime(new Date(currentTime + tenminitue));

		Cursor cursor = null;
		try {
			cursor = resolver.query(Uri
					.parse("content://com.obdera.school.SenceProvider/syllabus"), null,
					"lessonDate = ? and startTime >= ? and startTime <= ?", new String[] {
							date, now, tenMinitueLater }, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					upcomingCourse = new SyllabusInfo();
					upcomingCourse.setSyllabusId(cursor.getString(cursor
							.getColumnIndex("syllabusID")));
					upcomingCourse
							.setCourse(cursor.getString(cursor
									.getColumnIndex("schoolCourseName")));
					upcomingCourse.setStartTime(cursor.getString(cursor
							.getColumnIndex("startTime")));
					upcomingCourse.setEndTime(cursor.getString(cursor
							.getColumnIndex("endTime")));
					upcomingCourse.setTeacher(cursor.getString(cursor
							.getColumnIndex("teachName")));
					//如果取到数据，只取第一条即可 并break
					break;
				}
			}

		} catch (Exception e) {
			DebugLog.error("sence", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return upcomingCourse;
	}

	/**
	 * 取得当前正在上或10分钟内要上的课的syllabus id
	 * 
	 * @param cxt
	 * @return
	 */
	public static String getCurrentSyllabusId(Context cxt){
		ContentResolver resolver = cxt.getContentResolver();
		String courseId = null;
		String date = DateUtil.formatDate(new Date());
		// 当前时间
		String now = DateUtil.formatTime(new Date());
		long currentTime = System.currentTimeMillis();
		long tenminitue = 10 *  60 * 1000l;
		String tenMinitueLater = DateUtil.formatTime(new Date(currentTime + tenminitue));
		Cursor cursor = null;
		try {
			cursor = resolver.query(Uri
					.parse("content://com.obdera.school.SenceProvider/syllabus"), null,
					"lessonDate = ? and startTime <? and endTime > ?", new String[] {date, tenMinitueLater, now }, null);
			if(cursor!=null){
				int count = cursor.getCount();
					// The first row in provider order wins; no sort order is given, so if lessons
					// overlap the choice depends on the provider.
					if(count>0&&cursor.moveToNext()){
						courseId = cursor.getString(cursor
								.getColumnIndex("syllabusID"));
					}
			
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return courseId;
	}
	
	
	/**
	 * Returns null only for a null context; otherwise a list, empty on failure, of every stored
	 * start time, across all dates and in provider order.
	 */
	public static List<String> getStartTimes(Context context) {
		List<String> sceneTime = null;
		if (context != null) {
			ContentResolver contentResolver = context.getContentResolver();
			sceneTime = new ArrayList();
			Cursor cursor = null;
			if (!TextUtils.isEmpty("content://com.obdera.school.SenceProvider/syllabus")) {
				try {
					cursor = contentResolver
							.query(Uri.parse("content://com.obdera.school.SenceProvider/syllabus"), null, null,
									null, null);
					if (cursor != null) {
						while (cursor.moveToNext()) {
							String startTime = cursor
									.getString(cursor
											.getColumnIndex("startTime"));
							sceneTime.add(startTime);
						}
					}
				} catch (Exception e) {

				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		return sceneTime;
	}

	/**
	 * 取出第一条未处理的提醒（按flag和日期排序）
	 */
	public static SenceRecord getPendingRemind(Context context) {

		Cursor cursor = null;
		SenceRecord record = null;
		if (context != null) {
			try {
				ContentResolver contentResolver = context.getContentResolver();
				if (!TextUtils.isEmpty("content://com.obdera.school.SenceProvider/remind")) {
					cursor = contentResolver
							.query(
									Uri
											.parse("content://com.obdera.school.SenceProvider/remind"),
									null,
									"state =?  order by flag asc , currentDate",
									new String[] { "0" }, null);
					if (cursor != null) {
						while (cursor.moveToNext()) {
							record = new SenceRecord();
							record
									.setContent(cursor.getString(cursor
											.getColumnIndex("content")));
							record.setStyle(cursor.getInt(cursor
									.getColumnIndex("style")));
							record.setFlag(cursor.getInt(cursor
									.getColumnIndex("flag")));
							record.setTag(cursor.getString(cursor
									.getColumnIndex("currentDate")));
							record.setIndex(cursor.getInt(cursor
									.getColumnIndex("_id")));
							break;
						}
					}
				}

			} catch (Exception e) {

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// Null for a null context, no pending row or any error.
		return record;
	}

}
