/*
 * Stores papers and the user's courseware list in the local exam database and tracks, per paper, a
 * submit counter and whether a done-times row exists. Saves update first and insert when no row
 * matched, keyed on cwID with paperID for papers and cwID with the current user for courseware.
 */
package com.obdera.school.exam.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.school.exam.entity.CwareForExam;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.exam.db.ExamDbMigrator;
import com.obdera.school.phone.entity.PageExtra;

public class PaperDao {
	/**
	 * 保存试卷
	 */
	public static void savePaper(Paper paper) {
		String sql = "cwID = ? and paperID = ?";
		String[] selectionArgs = new String[] { paper.getCwID(),
				paper.getPaperID() };
		
		ContentValues cv = new ContentValues(); 
		cv.put("paperID", paper.getPaperID());
		cv.put("paperViewName", paper.getPaperViewName());
		cv.put("siteCourseID", paper.getSiteCourseID());
		cv.put("paperViewID", paper.getPaperViewID());
		cv.put("contestTimeLimit", paper.getContestTimeLimit());
		cv.put("cwID", paper.getCwID());
		cv.put("eduSubjectID", paper.getEduSubjectID());
		cv.put("contestTimes", paper.getContestTimes());
		cv.put("outChapterID", paper.getOutChapterID());
		cv.put("submitTimes", paper.getSubmitTimes());
		cv.put("paperUse", paper.getPaperUse());

		int update = ExamDbMigrator.getInstance().update("qz_paper", cv, sql,
				selectionArgs);

		if (update <= 0) {
			ExamDbMigrator.getInstance().insert("qz_paper", null, cv);
		}
	}

	/**
	 * 判断试卷做过次数   true表示有做过记录，false表示没有做过
	 */
	public static boolean hasPaperDoneTimes(String paperID,String siteCourseID) {
		String sql = "select * from QZ_PAPER_DONETIMES where paperID = ? and siteCourseID = ?";
		String[] selectionArgs = new String[] { paperID,siteCourseID};
		Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql, selectionArgs);
		boolean hasRecord = cursor.moveToNext();
		cursor.close();
		return hasRecord;
	}
	
	public static void insertPaperDoneTimes(String paperID,String siteCourseID) {
		// Starts the counter at 0; nothing here stops a second call from adding a duplicate row,
		// so callers check hasPaperDoneTimes first.
		String sql = "insert into QZ_PAPER_DONETIMES(paperID, siteCourseID, doneTimes) values (?,?,0)";
		String[] selectionArgs = new String[] { paperID,siteCourseID};

		ExamDbMigrator.getInstance().execSQL(sql, selectionArgs);
	}
	/**
	 * 更新试卷提交次数
	 */
	public static void updatePaperSubmitTimes(String paperID,String submitTimes) {
		String sql = "update QZ_PAPER set submitTimes = ? where paperID = ?";
		Object[] selectionArgs = new Object[] { submitTimes,paperID};

		ExamDbMigrator.getInstance().execSQL(sql, selectionArgs);
	}
	/**
	 * Returns 0 when the paper is unknown; with several rows, the first row read wins.
	 */
	public static int getPaperSubmitTimes(String paperID){
		int submitTimes = 0;
		String sql = "select submitTimes from QZ_PAPER where paperID = ?";
		String[] selectionArgs = new String[] { paperID};
		Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql, selectionArgs);
		if(cursor.moveToNext()){
			submitTimes = cursor.getInt(0);
		}
		cursor.close();
		return submitTimes;
	}
	
	/**
	 * 保存课件
	 */
	public static void saveCware(CwareForExam cware) {
		// Keyed on the current user from PageExtra, so each signed-in user keeps a separate
		// courseware list.
		String sql = "cwID = ? and userID = ?";
		String[] selectionArgs = new String[] { cware.getCwID() ,PageExtra.getUid()};
		ContentValues cv = new ContentValues();
		cv.put("cwareClassName", cware.getCwareClassName());
		cv.put("cwID", cware.getCwID());
		cv.put("cwShowName", cware.getCwShowName());
		cv.put("eduSubjectID", cware.getEduSubjectID());
		cv.put("rowunm", cware.getRownum());
		cv.put("userID", PageExtra.getUid());
		int update = ExamDbMigrator.getInstance().update("QZ_CW", cv, sql,
				selectionArgs);

		if (update <= 0) {
			ExamDbMigrator.getInstance().insert("QZ_CW", null, cv);
		}
	}
}
