/*
 * Playback record for one video. It extends BaseVideo with the last position, learn progress,
 * length, play URL, chapter list, paper info, a BtnTwoObj list of the kind ButtonListAdapter
 * displays, and several play flags. Most members are plain accessors; setCwareId and the
 * chapter-id pair are the points where this class interacts with BaseVideo.
 */
package com.obdera.school.course.model;

import com.obdera.classroom.cwarepackage.BaseVideo;
import com.obdera.school.exam.entity.BtnTwoObj;
import com.obdera.school.exam.entity.PaperInfoMapObj;

import java.util.ArrayList;
import java.util.List;

/**
 * <Video播放视频信息封装类>
 */
public class VideoInfo extends BaseVideo {
    private int lastPosition; //播放进度
    /**
     * Unless set, learnProgress is the string "0" and hasPlay is false; the other fields start as
     * null, 0 or false.
     */
    private String learnProgress = "0"; //课程进度
    private String updateTime;
    private String cwareId;
    private int length; //视频时长
    private String playUrl; //视频链接
    private ArrayList<VideoChapter> videoChapters;
    /**
     * paperInfoMap is public and has no accessor, so it is read and written directly.
     */
    public PaperInfoMapObj  paperInfoMap;
    private List<BtnTwoObj> btnList;
    private boolean isChecked;
    private boolean isLastPlay; // 是否最后一次播放
    private boolean hasPlay = false;// 是否播放过
    private String videoOrder;
    private String videoType; //视频格式
    private String timebaseTrack;
    private int sortOrder;
    private String videoName;
    private String chapterId;
    private String paperViewID;

    /**
     * Forwards to BaseVideo's setter; the cwareId field declared in this class is not assigned by
     * this call.
     */
    public void setCwareId(String cwareId) {
		super.setCwareId(cwareId);
	}

    public String getTimebaseTrack() {
        return timebaseTrack;
    }

    public void setTimebaseTrack(String timebaseTrack) {
        this.timebaseTrack = timebaseTrack;
    }

    public String getLearnProgress() {
        return learnProgress;
    }

    public void setLearnProgress(String learnProgress) {
        this.learnProgress = learnProgress;
    }

    /**
     * Because these override BaseVideo's chapter-id accessors, code holding a BaseVideo reference
     * also reads and writes this class's chapterId field.
     */
    @Override
    public String getChapterId() {
        return chapterId;
    }

    @Override
    public void setChapterId(String chapterID) {
        this.chapterId = chapterID;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoOrder() {
        return videoOrder;
    }

    public void setVideoOrder(String videoOrder) {
        this.videoOrder = videoOrder;
    }

    public boolean isLastPlay() {
        return isLastPlay;
    }

    /**
     * hasPlay and lastPosition have setters but no getters in this class; their values can be seen
     * through toString.
     */
    public void setHasPlay(boolean hasPlay) {
        this.hasPlay = hasPlay;
    }

    public void setLastPlay(boolean lastPlay) {
        isLastPlay = lastPlay;
    }

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

    public String getPaperViewID() {
        return paperViewID;
    }

    public void setPaperViewID(String paperViewID) {
        this.paperViewID = paperViewID;
    }

	public void setLastPosition(int lastPosition) {
		this.lastPosition = lastPosition;
	}

	public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * Prints only fields declared in this class and nothing from BaseVideo; cwareId, sortOrder and
     * videoName are also left out. The chapter and button lists print through their own toString.
     */
    @Override
    public String toString() {
        return "Video{" +
                "lastPosition=" + lastPosition +
                ", learnProgress='" + learnProgress + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", length=" + length +
                ", playUrl='" + playUrl + '\'' +
                ", videoChapters=" + videoChapters +
                ", paperInfoMap=" + paperInfoMap +
                ", btnList=" + btnList +
                ", chapterID='" + chapterId + '\'' +
                ", isChecked=" + isChecked +
                ", isLastPlay=" + isLastPlay +
                ", hasPlay=" + hasPlay +
                ", videoOrder='" + videoOrder + '\'' +
                ", videoType='" + videoType + '\'' +
                ", timebaseTrack='" + timebaseTrack + '\'' +
                ", paperViewID='" + paperViewID + '\'' +
                '}';
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    /**
     * sortOrder is an int, while videoOrder above is a string; the two are set separately and
     * neither updates the other.
     */
    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
