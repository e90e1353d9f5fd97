// Stand-in for the maker's courseware library (com.obdera.classroom), written from its callers.
package com.obdera.classroom.cwarepackage;

import com.obdera.download.down.DownloadKey;

import java.io.Serializable;

/**
 * A courseware video: its ids, play and download addresses, and download state. Callers use
 * several names for one value (download status and state, save/local path, total/file size,
 * zip addresses); each group reads and writes one field.
 */
public class BaseVideo implements Serializable {
    private String videoId, chapterId, cwareId, cwId, innerCwareId, schoolId, userId, courseName, name, paperViewId, deviceId, appKey;
    private String videoUrl, videoHdUrl, audioUrl, zipVideoUrl, zipVideoHdUrl, zipAudioUrl, downloadUrl, savePath;
    private int downloadStatus, totalSize, downloadedSize, percent, mediaType, downloadType, isDatum;
    private int startPosition;
    private boolean lastPlayed, hasHistory, downloadable, schoolVideo;
    private DownloadKey downloadKey;

    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public String getChapterId() { return chapterId; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public String getCwareId() { return cwareId; }
    public void setCwareId(String cwareId) { this.cwareId = cwareId; }
    public String getCwId() { return cwId; }
    public void setCwId(String cwId) { this.cwId = cwId; }
    public String getInnerCwareId() { return innerCwareId; }
    public void setInnerCwareId(String innerCwareId) { this.innerCwareId = innerCwareId; }
    public void setSchoolId(String schoolId) { this.schoolId = schoolId; }
    public String getSchoolId() { return schoolId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserId() { return userId; }
    public String getCourseName() { return courseName; }
    public void setCourseName(String courseName) { this.courseName = courseName; }
    /** The file name the download is saved under. */
    public String getName() { return name; }
    public void setFileName(String name) { this.name = name; }
    /** The device and app the download is authorised for. */
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    /** The paper of the video's exercises: one value under two names (the app's VideoInfo keeps its own under getPaperViewID). */
    public String getPaperViewId() { return getPaperViewID(); }
    public void setPaperViewId(String paperViewId) { setPaperViewID(paperViewId); }
    public String getPaperViewID() { return paperViewId; }
    public void setPaperViewID(String paperViewId) { this.paperViewId = paperViewId; }

    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getVideoHdUrl() { return videoHdUrl; }
    public void setVideoHdUrl(String videoHdUrl) { this.videoHdUrl = videoHdUrl; }
    public String getAudioUrl() { return audioUrl; }
    public void setAudioUrl(String audioUrl) { this.audioUrl = audioUrl; }
    public String getZipVideoUrl() { return zipVideoUrl; }
    public void setZipVideoUrl(String url) { this.zipVideoUrl = url; }
    public void setVideoZipUrl(String url) { this.zipVideoUrl = url; }
    public String getZipVideoHdUrl() { return zipVideoHdUrl; }
    public void setZipVideoHdUrl(String url) { this.zipVideoHdUrl = url; }
    public void setVideoHdZipUrl(String url) { this.zipVideoHdUrl = url; }
    public String getZipAudioUrl() { return zipAudioUrl; }
    public void setZipAudioUrl(String url) { this.zipAudioUrl = url; }
    public void setAudioZipUrl(String url) { this.zipAudioUrl = url; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }

    /** The folder the downloaded file lies in. */
    public String getSavePath() { return savePath; }
    public void setSavePath(String path) { this.savePath = path; }
    public void setLocalPath(String path) { this.savePath = path; }
    public void setPath(String path) { this.savePath = path; }

    public int getDownloadStatus() { return downloadStatus; }
    public void setDownloadStatus(int status) { this.downloadStatus = status; }
    public int getDownloadState() { return downloadStatus; }
    public void setDownloadState(int status) { this.downloadStatus = status; }
    public void setVideoState(int status) { this.downloadStatus = status; }
    public int getTotalSize() { return totalSize; }
    public int getFileSize() { return totalSize; }
    public void setTotalSize(int size) { this.totalSize = size; }
    public void setSize(int size) { this.totalSize = size; }
    public void setDownloadSize(int size) { this.totalSize = size; }
    public int getDownloadedSize() { return downloadedSize; }
    public void setDownloadedSize(int size) { this.downloadedSize = size; }
    public int getProgress() { return percent; }
    public void setPercent(int percent) { this.percent = percent; }
    public int getMediaType() { return mediaType; }
    public void setMediaType(int mediaType) { this.mediaType = mediaType; }
    public int getDownloadMode() { return mediaType; } // the kind downloaded: one field under both names
    public void setDownloadMode(int downloadMode) { this.mediaType = downloadMode; }
    public int getDownloadType() { return downloadType; }
    public void setDownloadType(int downloadType) { this.downloadType = downloadType; }
    public int getIsDatum() { return isDatum; }
    public void setIsDatum(int isDatum) { this.isDatum = isDatum; }

    public void setStartPosition(int position) { this.startPosition = position; }
    public void setLastPlayPosition(int position) { this.startPosition = position; }
    public int getStartPosition() { return startPosition; }
    public void setLastPlayed(boolean lastPlayed) { this.lastPlayed = lastPlayed; }
    public void setHasHistory(boolean hasHistory) { this.hasHistory = hasHistory; }
    public void setDownloadable(boolean downloadable) { this.downloadable = downloadable; }
    public void setSchoolVideo(boolean schoolVideo) { this.schoolVideo = schoolVideo; }
    public void setSchoolFlag(boolean schoolVideo) { this.schoolVideo = schoolVideo; }
    public DownloadKey getDownloadKey() { return downloadKey; }
    public void setDownloadKey(DownloadKey key) { this.downloadKey = key; }
}
