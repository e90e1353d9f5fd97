// Stand-in for the maker's download manager (com.obdera.download), written from its callers.
package com.obdera.download.down;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obdera.classroom.cwarepackage.BaseVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads videos one after another, each from its download address into its save folder under
 * its file name, and tells the app by local broadcast "com.obdera.frame.downloadUpdate": extra
 * "cmd" 5 progress ("downloadSize", "size", "percent"), 8 done, -1 failed ("errorType" 11 handling
 * the file failed, 12 timed out, 13 failed, 14 no address or folder), 0 all stopped; extra
 * "downloadIndex" is the DownloadKey.
 */
public class DownloadManager {
    public static final String ACTION = "com.obdera.frame.downloadUpdate";
    static volatile DownloadManager last;
    private final Context context;
    private final DownloadObserver observer;
    private final LinkedHashMap<DownloadKey, DownloadTask> tasks = new LinkedHashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public DownloadManager(Context context, int threads, Class<?> notifyActivity, DownloadObserver observer) {
        this.context = context.getApplicationContext();
        this.observer = observer;
        last = this;
    }

    /** Keys of the queued and running downloads. */
    public synchronized List<DownloadKey> getDownloadKeys() {
        return new ArrayList<>(tasks.keySet());
    }

    public List<DownloadKey> getDownloadingKeys() {
        return getDownloadKeys();
    }

    public void addTask(BaseVideo video) {
        final DownloadTask task = new DownloadTask(video);
        synchronized (this) {
            if (tasks.containsKey(task.key)) return;
            tasks.put(task.key, task);
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                DownloadManager.this.run(task);
            }
        });
    }

    public void download(BaseVideo video) {
        addTask(video);
    }

    public void addDownload(BaseVideo video) {
        addTask(video);
    }

    /** Stops the video's download; what is down stays. */
    public void removeTask(BaseVideo video) {
        DownloadTask task;
        synchronized (this) {
            task = tasks.remove(new DownloadKey(video.getCwareId(), video.getVideoId()));
        }
        if (task != null) task.cancelled = true;
    }

    /** Stops the video's download and deletes its file. */
    public void deleteTask(BaseVideo video) {
        removeTask(video);
        if (video.getSavePath() != null && video.getName() != null) {
            new File(video.getSavePath(), video.getName()).delete();
        }
    }

    synchronized void stopAll() {
        for (DownloadTask t : tasks.values()) t.cancelled = true;
        tasks.clear();
    }

    private void run(DownloadTask task) {
        BaseVideo v = task.video;
        DownloadQueue.current = task;
        try {
            if (task.cancelled) return;
            if (observer != null && observer.shouldStop()) {
                stopAll();
                send(0, null, null);
                return;
            }
            if (v.getDownloadUrl() == null || v.getDownloadUrl().isEmpty() || v.getSavePath() == null) {
                fail(task, 14);
                return;
            }
            File dir = new File(v.getSavePath());
            dir.mkdirs();
            File file = new File(dir, v.getName() == null ? v.getVideoId() : v.getName());
            HttpURLConnection c = (HttpURLConnection) new URL(v.getDownloadUrl()).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            int total = c.getContentLength();
            v.setTotalSize(total);
            if (observer != null) observer.onMaxSize(task.key, total);
            int done = 0;
            int lastPercent = -1;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (task.cancelled) return;
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100L / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        v.setDownloadedSize(done);
                        v.setPercent(percent);
                        if (observer != null) observer.onProgress(task.key, done);
                        Intent i = intent(5, task.key);
                        i.putExtra("downloadSize", done);
                        i.putExtra("size", total);
                        i.putExtra("percent", percent);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                    }
                }
            }
            if (observer != null && !observer.onFileDownloaded(file, task.key)) {
                fail(task, 11);
                return;
            }
            if (observer != null) observer.onComplete(task.key);
            synchronized (this) {
                tasks.remove(task.key);
            }
            send(8, task.key, null);
        } catch (java.net.SocketTimeoutException e) {
            fail(task, 12);
        } catch (Exception e) {
            fail(task, 13);
        } finally {
            DownloadQueue.current = null;
        }
    }

    private void fail(DownloadTask task, int errorType) {
        synchronized (this) {
            tasks.remove(task.key);
        }
        send(-1, task.key, errorType);
    }

    private Intent intent(int cmd, DownloadKey key) {
        Intent i = new Intent(ACTION);
        i.putExtra("cmd", cmd);
        if (key != null) i.putExtra("downloadIndex", key);
        return i;
    }

    private void send(int cmd, DownloadKey key, Integer errorType) {
        Intent i = intent(cmd, key);
        if (errorType != null) i.putExtra("errorType", errorType);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }
}
