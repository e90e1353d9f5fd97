package com.obdera.school.course.player.params;

import com.obdera.school.course.data.CourseVideoDao;
import com.obdera.school.course.model.VideoInfo;

import java.util.ArrayList;

/**
 * The play list of the course player: a course's list (chapters and videos mixed, as
 * CourseVideoDao.getCourseContent builds it), the current position, and how the current video
 * plays. setPlayType takes the downloaded media type (-1 not downloaded, 0 video, 1 audio); a
 * downloaded video plays from its file (play type 1), any other online (-1).
 */
public class PlayParams {
    private final ArrayList videos;
    private int index;
    private int mediaType = -1;

    public PlayParams(int index, ArrayList videos) {
        this.videos = videos == null ? new ArrayList() : videos;
        this.index = index;
    }

    public ArrayList getVideoList() {
        return videos;
    }

    public ArrayList getVideos() {
        return videos;
    }

    public int getCurrentIndex() {
        return index;
    }

    public VideoInfo getVideo(int position) {
        return position >= 0 && position < videos.size() && videos.get(position) instanceof VideoInfo
                ? (VideoInfo) videos.get(position) : null;
    }

    public VideoInfo getCurrentVideo() {
        return getVideo(index);
    }

    public String getCurrentVideoId() {
        VideoInfo video = getCurrentVideo();
        return video == null ? null : video.getVideoId();
    }

    private int step(int from, int dir) {
        for (int i = from + dir; i >= 0 && i < videos.size(); i += dir) {
            if (videos.get(i) instanceof VideoInfo) return i;
        }
        return -1;
    }

    public VideoInfo getNextVideo() {
        return getVideo(step(index, 1));
    }

    public VideoInfo getPreviousVideo() {
        return getVideo(step(index, -1));
    }

    public boolean isFirst() {
        return step(index, -1) < 0;
    }

    public boolean isLast() {
        return step(index, 1) < 0;
    }

    /** Moves to a position; false when it is already the current one. */
    public boolean moveTo(int position) {
        boolean changed = position != index;
        index = position;
        return changed;
    }

    public boolean select(int position) {
        return moveTo(position);
    }

    public boolean moveToNext() {
        return !isLast() && moveTo(step(index, 1));
    }

    public boolean moveToPrevious() {
        return !isFirst() && moveTo(step(index, -1));
    }

    public void setPlayType(int mediaType, int startTime) {
        this.mediaType = mediaType;
    }

    public void setPlayInfo(int mediaType, int startTime) {
        setPlayType(mediaType, startTime);
    }

    /** The media that plays: 1 a downloaded audio, else 0 the video (online plays the video). */
    public int getMediaType() {
        return mediaType == 1 ? 1 : 0;
    }

    public int getPlayType() {
        return mediaType >= 0 ? 1 : -1;
    }

    public int getFileType() {
        return getPlayType();
    }

    public int getSourceType() {
        return getPlayType();
    }

    public int getCommand() {
        return getPlayType();
    }

    public String getPlayUrl() {
        VideoInfo video = getCurrentVideo();
        if (video == null) return null;
        return video.getPlayUrl() != null && !video.getPlayUrl().isEmpty() ? video.getPlayUrl() : mediaType == 1 ? video.getAudioUrl() : video.getVideoUrl();
    }

    public String getVideoDir() {
        VideoInfo video = getCurrentVideo();
        return CourseVideoDao.getDownloadPath(video.getCwareId(), video.getVideoId());
    }

    public String getCourseId() {
        VideoInfo video = getCurrentVideo();
        return video == null ? null : video.getCwId();
    }

    public String getPaperPath() {
        VideoInfo video = getCurrentVideo();
        return video == null ? null : video.getPaperViewId();
    }
}
