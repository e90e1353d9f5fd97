/*
 * Serializable record of style, flag and content text; SenceSyncManager fills it and passes it to
 * SenceDao.insertRecord.
 */
package com.obdera.school.phone.sence.entity;

import java.io.Serializable;

import com.obdera.frame.util.DateUtils;

public class SenceRecord implements Serializable {

		/**
		 * Index starts at -1 and category at "A"; category and tag have no getters here and
		 * enabled has no setter.
		 */
		private int index = -1;
		private int style;
		private String content;
		private String tag;
		private String category = "A";
		private int flag;
		private boolean enabled;

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getStyle() {
			return style;
		}

		public void setStyle(int style) {
			this.style = style;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public int getFlag() {
			return flag;
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}

		public boolean isEnabled() {
			return enabled;
		}

		/**
		 * Returns DateUtils.getCurrentTime on each call rather than a stored value.
		 */
		public String getCurrentTimeString() {
			return DateUtils.getCurrentTime();
		}
}
