/*
 * Serializable record of one viewing-history entry, keeping course, courseware, chapter and video
 * names, time, progress, ids, the required play length and the video URL, all as strings. Setters
 * store values as given, and toString prints every field.
 */
package com.obdera.school.course.model;

import java.io.Serializable;

/**
 * <历史记录封装类>
 */
public class HistoryRecord implements Serializable {

	/**
	 * courseName, chapterName and length have no accessors in this class. toString prints them,
	 * and default serialization carries them.
	 */
	private String courseName; //课程名称
	private String cwareName; //课件名称
	private String chapterName; //章节名称
	private String videoName;   //视频名称
	private String time;
	/**
	 * Progress is held as text, so any numeric meaning is left to the code that reads it.
	 */
	private String progress;  //学习进度
	private String cwareID;   //课件ID
	private String videoID;   //视频ID
	private String length;   //播放完成所需的时长
	private String cwID;   //主站Coursewareid
	private String cwareUrl; //视频路径

	public String getCwareID() {
		return cwareID;
	}

	public void setCwareID(String id) {
		this.cwareID = id;
	}
	
	public String getVideoID() {
		return videoID;
	}

	public void setVideoID(String id) {
		this.videoID = id;
	}

	public void setProgress(String p){
		this.progress = p;
	}

	public String getCwareName() {
		return cwareName;
	}

	public void setCwareName(String cwareName) {
		this.cwareName = cwareName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public void setTime(String time){
		this.time = time;
	}

	public String getCwID() {
		return cwID;
	}

	public void setCwID(String cwID) {
		this.cwID = cwID;
	}

	public String getCwareUrl() {
		return cwareUrl;
	}

	public void setCwareUrl(String cwareUrl) {
		this.cwareUrl = cwareUrl;
	}

	@Override
    public String toString() {
		return "History{" +
				"courseName='" + courseName + '\'' +
				", cwareName='" + cwareName + '\'' +
				", chapterName='" + chapterName + '\'' +
				", videoName='" + videoName + '\'' +
				", time='" + time + '\'' +
				", progress='" + progress + '\'' +
				", cwareID='" + cwareID + '\'' +
				", videoID='" + videoID + '\'' +
				", length='" + length + '\'' +
				", cwID='" + cwID + '\'' +
				", cwareUrl='" + cwareUrl + '\'' +
				'}';
	}
}
