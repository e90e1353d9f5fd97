/*
 * Serializable holder linking a syllabus entry and its course to a teacher and classroom.
 * Accessors are plain with no checks, so any field is null until it is set.
 */
package com.obdera.school.phone.sence.entity;

import java.io.Serializable;

public class LessonRoomInfo implements Serializable {
	/**
	 * All six fields, ids included, are strings stored exactly as given.
	 */
	private String syllabusId;
	private String courseId;
	private String courseName;
	private String teacherName;
	private String roomId;
	private String roomName;

	public String getSyllabusId() {
		return syllabusId;
	}

	public void setSyllabusId(String syllabusId) {
		this.syllabusId = syllabusId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
}
