/*
 * Serializable reminder record with title, content, place, remark, date, and start and end times,
 * all read and written through plain accessors.
 */
package com.obdera.school.phone.sence.entity;

import java.io.Serializable;

public class ReminderInfo implements Serializable {
	private String id;
	private String title;
	private String content;
	/**
	 * Times and the date are kept as unparsed strings, so their format is whatever the caller
	 * supplies.
	 */
	private String startTime;
	private String endTime;
	private String date;
	/**
	 * Only isFinished reads this field and no method here writes it, so a newly built instance
	 * reports false.
	 */
	private boolean finished;
	private String place;
    private String remark;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}
}
