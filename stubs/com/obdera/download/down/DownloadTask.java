// Stand-in for the maker's download manager (com.obdera.download), written from its callers.
package com.obdera.download.down;

import com.obdera.classroom.cwarepackage.BaseVideo;

/** One queued download. */
public class DownloadTask {
    final BaseVideo video;
    final DownloadKey key;
    volatile boolean cancelled;

    DownloadTask(BaseVideo video) {
        this.video = video;
        this.key = new DownloadKey(video.getCwareId(), video.getVideoId());
    }

    public DownloadKey getDownloadKey() {
        return key;
    }
}
