/*
 * Holds one study-progress row for a video: user id, courseware id, video id, start, end and last
 * points, speed and study time, all as strings. A record is built empty or from the current row of
 * a database Cursor, and toContentValues writes it back under the same column names plus an
 * updateTime stamp.
 */
package com.obdera.school.course.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DateUtils;

import java.util.Date;

/**
 * <学习历史记录视频点>
 * 
 */
public class StudyRecord {
	
	private String tag="StudyRecord";
	/**
	 * Fields start as empty strings rather than null, so a record that is never filled writes
	 * empty values.
	 */
	private String cwareId="";
	private String videoId="";
	private String studyTime="";
	private String startPoint="";
	private String endPoint="";
	private String speed="";
	private String uid="";
	private String lastPoint="";
	
	
	public StudyRecord() {
		
	}

	/**
	 * Reads the cursor's current row, so the caller positions the cursor first, and a null cursor
	 * leaves every field empty. Columns are read in the order below; if one lookup throws, the
	 * error is logged, the fields read before it keep their cursor values and the rest stay empty.
	 */
	public StudyRecord(Cursor cursor) {
		if (cursor != null) {
			try {
				uid = cursor.getString(cursor.getColumnIndex("uid"));
				cwareId = cursor.getString(cursor.getColumnIndex("cwareID"));
				lastPoint = cursor.getString(cursor.getColumnIndex("lastPoint"));
				videoId = cursor.getString(cursor.getColumnIndex("videoID"));
				startPoint = cursor.getString(cursor.getColumnIndex("startPoint"));
				endPoint = cursor.getString(cursor.getColumnIndex("endPoint"));
				speed = cursor.getString(cursor.getColumnIndex("speed"));
				 studyTime = cursor.getString(cursor.getColumnIndex("studyTime"));
			} catch (Exception e) {
				DebugLog.error(tag, e.toString());
			}
		}
	}
	
	
	public String getCwareId() {
		return cwareId;
	}
	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}
	public String getVideoId() {
		return videoId;
	}
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	public String getStudyTime() {
		return studyTime;
	}
	public void setStudyTime(String studyTime) {
		this.studyTime = studyTime;
	}
	public String getStartPoint() {
		return startPoint;
	}
	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}
	public String getEndPoint() {
		return endPoint;
	}
	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}
	public String getSpeed() {
		return speed;
	}
	public void setSpeed(String speed) {
		this.speed = speed;
	}

    public void setUid(String uid) {
        this.uid = uid;
    }
    
    public String getLastPoint() {
		return lastPoint;
	}
    public void setLastPoint(String lastPoint) {
		this.lastPoint = lastPoint;
	}

	public ContentValues toContentValues() {
		ContentValues cv=new ContentValues();
		cv.put("uid", uid);
		cv.put("cwareID", cwareId);
		cv.put("lastPoint", lastPoint);
		cv.put("videoID", videoId);
		cv.put("startPoint", startPoint);
		cv.put("endPoint", endPoint);
		cv.put("speed", speed);
		cv.put("studyTime", studyTime);
		// updateTime is stamped with the time of this call, so two calls on the same record can
		// give different values. The Cursor constructor does not read this column back.
		cv.put("updateTime", DateUtils.format(new Date()));
		return cv;
	}
	
}
