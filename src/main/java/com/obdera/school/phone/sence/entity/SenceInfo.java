/*
 * Serializable item with id, title, content and image URL, set and read through plain accessors.
 */
package com.obdera.school.phone.sence.entity;

import java.io.Serializable;

public class SenceInfo implements Serializable {
	private String id;
	private String title;
	private String content;
	private String imageUrl;
	/**
	 * No method here writes read, so isRead returns false for a newly built instance.
	 */
	private boolean read;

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

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean isRead() {
		return read;
	}

}
