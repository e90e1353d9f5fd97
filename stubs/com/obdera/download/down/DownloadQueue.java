// Stand-in for the maker's download manager (com.obdera.download), written from its callers.
package com.obdera.download.down;

/** The task being downloaded now. */
public class DownloadQueue {
    static volatile DownloadTask current;

    public static DownloadTask getCurrentTask() {
        return current;
    }
}
