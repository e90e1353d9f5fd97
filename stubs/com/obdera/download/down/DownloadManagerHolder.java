// Stand-in for the maker's download manager (com.obdera.download), written from its callers.
package com.obdera.download.down;

public class DownloadManagerHolder {
    /** The manager built last. */
    public static DownloadManager getInstance() {
        return DownloadManager.last;
    }
}
