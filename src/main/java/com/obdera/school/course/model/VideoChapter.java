/*
 * Serializable description of one chapter within a courseware, holding its ids, name, order, outer
 * chapter id and open-start value, all as strings. Only openStart, chapterId and chapterName have
 * getters; the other fields are set here and read back only through toString.
 */
package com.obdera.school.course.model;

import java.io.Serializable;

/**
 * <Video播放所属课件章节封装类>
 */
public class VideoChapter implements Serializable {

	/**
	 * id has only a setter and is left out of toString, though default serialization still carries
	 * it.
	 */
	private String id;
    private String cwareID; //所属Cware表cwareID字段
    private String chapterID;
    private String chapterName;
    private String order;
    private String outchapterID;
	private String openStart;
	
	public void setId(String id) {
		this.id = id;
	}
    
    public String getOpenStart() {
		return openStart;
	}

	public void setOpenStart(String openStart) {
		this.openStart = openStart;
	}

	/**
	 * order is kept as a string, so any sorting by it compares text unless a caller parses it.
	 */
	public void setOrder(String order) {
        this.order = order;
    }

    public void setOutchapterId(String id) {
        this.outchapterID = id;
    }

    public void setCwareId(String id) {
        this.cwareID = id;
    }

    public String getChapterId() {
        return chapterID;
    }

    public void setChapterId(String id) {
        this.chapterID = id;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    @Override
    public String toString() {
        return "VideoChapter{" +
                "cwareID='" + cwareID + '\'' +
                ", chapterID='" + chapterID + '\'' +
                ", chapterName='" + chapterName + '\'' +
                ", order='" + order + '\'' +
                ", outchapterID='" + outchapterID + '\'' +
                ", openStart='" + openStart +'\'' +
                '}';
    }

}
