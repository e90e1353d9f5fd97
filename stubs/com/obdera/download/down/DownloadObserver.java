// Stand-in for the maker's download manager (com.obdera.download), written from its callers.
package com.obdera.download.down;

import java.io.File;

/** Told of each download's size, progress and end; shouldStop is asked before and during each download. */
public interface DownloadObserver {
    void onMaxSize(DownloadKey key, int max);

    void onProgress(DownloadKey key, int progress);

    void onComplete(DownloadKey key);

    /** The file is down; false when handling it failed. */
    boolean onFileDownloaded(File file, DownloadKey key);

    boolean shouldStop();
}
