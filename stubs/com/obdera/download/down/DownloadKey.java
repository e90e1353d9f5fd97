// Stand-in for the maker's download manager (com.obdera.download), written from its callers.
package com.obdera.download.down;

import java.io.Serializable;

/** Names one download: the courseware and the video. */
public class DownloadKey implements Serializable {
    private final String cwareId;
    private final String videoId;

    public DownloadKey(String cwareId, String videoId) {
        this.cwareId = cwareId;
        this.videoId = videoId;
    }

    public String getCwareId() {
        return cwareId;
    }

    public String getVideoId() {
        return videoId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DownloadKey)) return false;
        DownloadKey k = (DownloadKey) o;
        return String.valueOf(cwareId).equals(String.valueOf(k.cwareId)) && String.valueOf(videoId).equals(String.valueOf(k.videoId));
    }

    @Override
    public int hashCode() {
        return String.valueOf(cwareId).hashCode() * 31 + String.valueOf(videoId).hashCode();
    }
}
