// Stand-in for the maker's download manager (com.obdera.download), written from its callers.
package com.obdera.download.down;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Keeps downloads going in the background; stopping it stops them. */
public class DownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (DownloadManager.last != null) DownloadManager.last.stopAll();
        super.onDestroy();
    }
}
