// Stand-in for the maker's download manager (com.obdera.download), written from its callers.
package com.obdera.download.listener;

public interface DownloadErrorListener {
    void onError(String message);
}
