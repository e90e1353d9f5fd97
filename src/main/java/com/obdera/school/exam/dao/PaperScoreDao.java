/*
 * Reads results of one scored paper attempt and paper structure from the local exam database.
 * Attempt data comes from QZ_MEMBER_PAPER_SCORE and QZ_MEMBER_PAPER_QUESTION keyed by the
 * attempt's paperScoreID, while part and question lookups use the paper tables filled by the other
 * DAOs. Each method runs one query, reads the cursor and closes it, returning a default when
 * nothing matches.
 */
package com.obdera.school.exam.dao;

import android.database.Cursor;

import com.obdera.school.exam.db.ExamDbMigrator;
import com.obdera.school.exam.entity.PaperPart;

import java.util.ArrayList;

public class PaperScoreDao {
	/**
	 * 获得做题的总时间
	 */
	public static int getPaperSpendTime(int paperScoreID) {
		int spendTime = 0;
		String sql = "select spendTime from QZ_MEMBER_PAPER_SCORE where _id = ?";
		String[] selectionArgs = new String[] { paperScoreID + "" };
		Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql, selectionArgs);
		if (cursor.moveToNext()) {
			spendTime = cursor.getInt(0);
		}
		cursor.close();
		return spendTime;
	}
	/**
	 * 获得总分
	 */
	public static String getPaperTotalScore(int paperScoreID){
		// Kept as the stored text; "0" is returned when the attempt is unknown, and a stored NULL
		// comes back as null.
		String totalScore = "0";
		String sql = "select totalScore from QZ_MEMBER_PAPER_SCORE where _id = ?";
		String[] selectionArgs = new String[] { paperScoreID + "" };
		Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql, selectionArgs);
		if(cursor.moveToNext()){
			totalScore = cursor.getString(0);
		}
		cursor.close();
		return totalScore;
	}
	
	/**
	 * 获得做题的数量
	 */
	public static int getPaperQuestionCount(int paperScoreID){
		int count = 0;
		// Counts answered-question rows of the attempt, so an attempt with no rows gives 0.
		String sql = "select count(*) from QZ_MEMBER_PAPER_QUESTION where paperScoreID = ?";
		String[] selectionArgs = new String[] { paperScoreID + "" };
		Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql, selectionArgs);
		if(cursor.moveToNext()){
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	
	/**
	 * 获取做错的题
	 */
	public static ArrayList<String> getWrongQuestionIds(int paperScoreID){
		ArrayList<String> wrongQuestionIds = new ArrayList<String>();
		// Picks rows whose result column is 0; rows with any other value are left to the sibling
		// queries below.
		String sql = "select questionid from QZ_MEMBER_PAPER_QUESTION where paperScoreID = ?  and result = 0";
		String[] selectionArgs = new String[] { paperScoreID + "" };
		Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql, selectionArgs);
		while(cursor.moveToNext()){
			String qID = cursor.getString(0);
			wrongQuestionIds.add(qID);
		}
		cursor.close();
		return wrongQuestionIds;
	}
	
	/**
	 * 把做对的问题id取出来
	 */
	public static ArrayList<String> getRightQuestionIds(int paperScoreID){
		ArrayList<String> rightQuestionIds = new ArrayList<String>();
		// Same query shape as the wrong list, selecting result 1.
		String sql = "select questionid from QZ_MEMBER_PAPER_QUESTION where paperScoreID = ?  and result = 1";
		String[] selectionArgs = new String[] { paperScoreID+"" };
		Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql, selectionArgs);
		while(cursor.moveToNext()){
			String qID = cursor.getString(0);
			rightQuestionIds.add(qID);
		}
		cursor.close();
		return rightQuestionIds;
	}
	
	/**
	 * 获取部分对的question的ID的list
	 */
	public static ArrayList<String> getHalfRightQuestionIds(int paperScoreID){
		ArrayList<String> halfRightQuestionIds = new ArrayList<String>();
		// Selects result 2; a question whose result is none of 0, 1 or 2 is in none of the three
		// lists.
		String sql = "select questionid from QZ_MEMBER_PAPER_QUESTION where paperScoreID = ?  and result = 2" ;
		String[] selectionArgs = new String[] { paperScoreID + "" };
		Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql, selectionArgs);
		while(cursor.moveToNext()){
			String qID = cursor.getString(0);
			halfRightQuestionIds.add(qID);
		}
		cursor.close();
		return halfRightQuestionIds;
	}
	
	/**
	 * 获得试卷的题型
	 */
	public static ArrayList<PaperPart> getPaperParts(String paperID){
		ArrayList<PaperPart> partList = new ArrayList<PaperPart>();
		// The inner join drops parts that have no questions, and rows come back ordered by the
		// part's sequence column.
		String sql = "select distinct(a.partid),a.partName,a.sequence from qz_paper_part as a inner join qz_paper_question as b on a.partid =b.partid where a.paperID = ? order by a.sequence";
		String[] selectionArgs = new String[] { paperID };
		Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql, selectionArgs);
		while(cursor.moveToNext()){
			PaperPart part = new PaperPart();
			part.setPartId(cursor.getString(0));
			part.setPartName(cursor.getString(1));
			part.setSequence(cursor.getString(2));
			partList.add(part);
		}
		
		cursor.close();
		return partList;
	}
	
	/**
	 * 获取某道题的分数
	 */
	public static float getQuestionScore(String questionID){
		// Defaults to 1.0 when the question is not stored, so callers always get a usable weight.
		float score = 1.0f;
		String sql = "select score from qz_question where _id = ?";
		String[] selectionArgs = new String[] { questionID+"" };
		Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql, selectionArgs);
		if(cursor.moveToNext()){
			score = cursor.getFloat(0);
		}
		
		cursor.close();
		return score;
	}
	
	/**
	 * 判断当前ID的试题是不是那个部分的
	 */
	public static boolean isQuestionInPart(String pid, String quesID){
		// True when at least one link row ties the question to that part id.
		boolean inPart = false;
		String sql = "select _id from qz_paper_question where partid = ? and questionid = ? ";
		String[] selectionArgs = new String[] { pid,quesID };
		
		Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql, selectionArgs);
		if(cursor.getCount()>0) inPart=true;
		
		cursor.close();
		return inPart;
	}
	
	/**
	 * 判断当前id的试题的题型是否为4
	 */
	public static boolean isCompositeQuestion(String questionId){
		// True only for a stored question whose quesTypeID is exactly 4.
		boolean composite = false;
		String sql = "select _id from qz_question where _id  = ? and quesTypeID = 4";
		String[] selectionArgs = new String[] {questionId};
		Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql, selectionArgs);
		if(cursor.getCount()>0) composite = true;
		cursor.close();
		return composite;
	}
}
