/*
 * Serializable holder for a video's title, subtitle and URL, set and read through plain accessors
 * with no checks.
 */
package com.obdera.school.exam.player.bean;

import java.io.Serializable;

public class VideoInfo implements Serializable {

	private String title;
	private String subtitle;
	private String url;

	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
