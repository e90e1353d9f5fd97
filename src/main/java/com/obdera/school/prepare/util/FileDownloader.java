/*
 * Downloads a file over HTTP in two parallel blocks and resumes after a pause or restart from
 * progress kept in the database. startDownload checks the URL and folder and creates the target
 * file. A DownloadTask thread then runs prepareDownload to probe the URL, read the size, drop
 * stale progress, load saved offsets and compute the block size. It sizes the file, starts a
 * DownloadThread per unfinished block and polls them every pollIntervalMs. Block threads share
 * blockMap and downloaded with the poller through the synchronized saveProgress and addDownloaded,
 * and a main-thread Handler delivers progress, errors and completion.
 */
package com.obdera.school.prepare.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.toolbox.q;
import com.obdera.download.listener.DownloadErrorListener;
import com.obdera.download.listener.DownloadListener2;
import com.obdera.frame.util.FileUtils;
import com.obdera.school.base.log.LogUtil;
import com.obdera.simplelib.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.simple.eventbus.EventBus;

public class FileDownloader {
    private Context context;

    // 最大线程数
    private static final int MAX_THREADS = 2;
    // 文件大小
    protected int fileSize = 0;
    // 文件下载文件夹
    private String dirPath;
    // 文件名
    private String fileName;
    // 文件下载地址
    private String url;
    private HttpURLConnection connection = null;

    // 每个线程已下载的长度，用来计算线程从什么地方开始下载
    protected Map<Integer, Integer> blockMap = new ConcurrentHashMap<Integer, Integer>();
    // 已下载的总大小
    protected int downloaded = 0;
    // 下载百分比
    protected int progress;

    // 每个线程要下载的块大小
    protected int blockSize;
    private DownloadThread[] threads;
    private int lastDownloaded = 0;// 上次轮询时已下载的大小
    // 轮询时间
    protected int pollIntervalMs = 1000;
    // 连续没有下载到新数据的轮询次数，超过600次停止
    private int stallCount = 0;

    // 是否暂停
    protected boolean paused = false;
    protected boolean running = true;
    protected DownloadListener2 listener;
    protected DownloadErrorListener errorListener;
    protected File saveFile;
    private Handler handler;
    private File targetFile;


    public FileDownloader(Context context, String url, String fileDir, String fileName) {
        this.context = context;
        this.url = url;
        this.dirPath = fileDir;
        this.fileName = fileName;
        EventBus.getDefault().register(this);

        initHandler();
    }

    /**
     * Synchronized so increments from the two block threads cannot interleave and lose bytes.
     */
    protected synchronized void addDownloaded(int num) {
        downloaded += num;
    }

    /**
     * Updates memory and the database row together under one lock; the row key is fileName, the
     * same key every DownloadDao call in this class uses.
     */
    protected synchronized void saveProgress(int key, int value) {
        blockMap.put(key, value);
        DownloadDao.updateBlockProgress(fileName, key, value);
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean b) {
        paused = b;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void startDownload() {
        // An empty URL or folder is reported through errorListener, and no thread starts.
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(dirPath)) {
            if (errorListener != null) {
                errorListener.onError("地址为空");
            }
            return;
        }
        FileUtils.createDir(dirPath);
        // Built the same way as saveFile in prepareDownload.
        targetFile = new File(dirPath, fileName);
        // An existing file is kept so prepareDownload can compare its length with the server size
        // and resume.
        if (!targetFile.exists()) {
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                if (errorListener != null) {
                    errorListener.onError("无法生成文件" + e.toString());
                }
                return;
            }
        }
        new DownloadTask().start();
    }

    class DownloadTask extends Thread {
        @Override
        public void run() {
            try {
                prepareDownload();

                // Setting the length to fileSize lets each block thread seek straight to its
                // start. It also makes a partial file as long as a finished one, which
                // prepareDownload relies on when it compares lengths.
                RandomAccessFile randOut = new RandomAccessFile(saveFile, "rw");
                try {
                    if (fileSize > 0) {
                        randOut.setLength(fileSize);
                    }
                } finally {
                    randOut.close();
                }
                URL curl = new URL(url);
                // Saved progress is used only as a full set: a single stored row {1:300} with two
                // threads fails this check, so both blocks restart from 0.
                if (blockMap.size() != threads.length) {
                    blockMap.clear();
                    for (int i = 0; i < threads.length; i++) {
                        blockMap.put(i + 1, 0);
                    }
                    downloaded = 0;
                }
                for (int i = 0; i < threads.length; i++) {
                    int downloadLength = blockMap.get(i + 1);
                    // A thread is started only for a block with bytes left; otherwise the slot is
                    // null, which the poll loop treats as done.
                    if (downloadLength < blockSize && downloaded < fileSize) {// 该线程的块还没有下载完
                        threads[i] = new DownloadThread(FileDownloader.this, curl, dirPath, fileName, blockSize,
                                blockMap.get(i + 1), i + 1);
                        threads[i].setPriority(7);
                        threads[i].start();
                    } else {
                        threads[i] = null;
                    }
                }
                // The rows for this file are replaced with exactly one per block from blockMap,
                // which updateBlockProgress then keeps current.
                DownloadDao.deleteBlocks(fileName);
                DownloadDao.saveBlockMap(fileName, blockMap);
                boolean stalled = false;
                while (running) {
                    Thread.sleep(pollIntervalMs);
                    // Each round assumes everything is done and sets running again if any started
                    // thread has not finished. A failed thread is replaced by a new one that
                    // resumes from its saved offset.
                    running = false;
                    for (int i = 0; i < threads.length; i++) {
                        if (threads[i] != null && !threads[i].isFinished()) {
                            running = true;
                            if (threads[i].isFailed()) {
                                threads[i] = new DownloadThread(FileDownloader.this, curl, dirPath, fileName,
                                        blockSize, blockMap.get(i + 1), i + 1);
                                threads[i].setPriority(7);
                                threads[i].start();
                            }
                        }
                    }
                    // Float division then truncation: 455 of 1000 bytes gives 45.
                    progress = (int) (((float) downloaded / fileSize) * 100);
                    LogUtil.log("FileDownloader", "已下载" + downloaded + "，百分比" + progress);
                    if (downloaded > lastDownloaded) {
                        stallCount = 0;
                        lastDownloaded = downloaded;
                    }
                    if (!paused) {
                        if (progress < 100) {// 文件还没有下载完全

                            // Counts every unpaused, incomplete round. After more than 600 rounds
                            // with no new bytes, the download is reported as failed, stopped and
                            // paused so the block threads end.
                            stallCount++;
                            if (lastDownloaded == downloaded && stallCount > 60 * 10) {
                                handler.sendEmptyMessage(ERROR);
                                stalled = true;
                                running = false;
                                setPaused(true);
                            } else {
                                Message message = handler.obtainMessage(PROGRESS, progress);
                                handler.sendMessage(message);
                            }
                        }
                    } else {
                        // A pause set from outside ends polling after the current round, and block
                        // threads see paused and stop writing.
                        running = false;
                    }

                    if (downloaded >= getFileSize()) {
                        handler.sendMessage(handler.obtainMessage(DOWN_FINISHED));
                        running = false;
                        setPaused(true);
                    }
                }
                // Rows are removed once every byte is in; a pause keeps them so a later run can resume.
                if (downloaded >= getFileSize()) {
                    DownloadDao.deleteBlocks(fileName);
                }
                // onFinish runs after completion or a pause, but not after a stall timeout, which
                // has already sent ERROR.
                if (!stalled && (progress >= 100 || paused)) {
                    onFinish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(ERROR);
                LogUtil.log("FileDownloader", "下载失败");
            }
        }
    }

    /**
     * Empty hook that subclasses can override; it is called on the DownloadTask thread.
     */
    public void onFinish() {
    }

    private void prepareDownload() throws Exception {
        threads = new DownloadThread[MAX_THREADS];
        try {
            if (!checkUrl(url)) {
                throw new Exception("responseCode not equal 200 ");
            }
            // Read before the connection is closed in finally; an unknown length comes back as -1
            // and is rejected below.
            fileSize = connection.getContentLength();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (fileSize <= 0) {
            throw new RuntimeException("Unkown file size ");
        }
        if (StringUtils.isNotEmpty(dirPath)) {
            FileUtils.createDir(dirPath);
            saveFile = new File(dirPath, fileName);
        }
        // A partial file from an earlier run already has the full length, because DownloadTask
        // sizes it before writing. A different length means the remote size changed, so the file
        // and its rows are discarded. A missing file leaves nothing to resume, so its rows are
        // cleared too.
        if (saveFile.exists()) {
            if (saveFile.length() != fileSize) {
                LogUtil.log("FileDownloader", "文件大小变化，上次%" + saveFile.length());
                saveFile.delete();
                DownloadDao.deleteBlocks(fileName);
            }
        } else {
            DownloadDao.deleteBlocks(fileName);
        }

        Map<Integer, Integer> currentMap = DownloadDao.queryBlockMap(fileName); // 已保存的下载进度（key：线程1,2，value：已经下载数量）
        if (currentMap.size() > 0) {
            for (Map.Entry<Integer, Integer> entry : currentMap.entrySet()) {    // 已保存的进度加载到blockMap
                blockMap.put(entry.getKey(), entry.getValue());
            }
        }
        // Bytes already done are summed only when every block has a saved value.
        if (blockMap.size() == threads.length) {
            for (int i = 0; i < threads.length; i++) {
                downloaded += blockMap.get(i + 1);
            }
        }
        // Ceiling division so the blocks cover the whole file: 1001 bytes gives 501, and 1000
        // gives 500.
        if (fileSize % threads.length == 0) {
            blockSize = fileSize / threads.length;
        } else {
            blockSize = (fileSize / threads.length) + 1;
        }
        progress = (int) (((float) downloaded / getFileSize()) * 100);
        LogUtil.log("FileDownloader", "文件总大小" + fileSize + "，下载块大小" + blockSize);
        // Sends the starting percentage so a resumed download shows its saved progress right away.
        Message message = handler.obtainMessage(PROGRESS, progress);
        handler.sendMessage(message);

    }

    public boolean checkUrl(String path) throws Exception {
        boolean status = false;
        // A malformed URL throws here, outside the try, so it reaches the caller instead of
        // returning false.
        URL url = new URL(path);
        LogUtil.log("FileDownloader", "下载地址：" + path);
        try {
            // The DNS lookup comes first; an unresolvable host throws, is caught, and the method
            // returns false.
            InetAddress inf = InetAddress.getByName(url.getHost());
            LogUtil.log("FileDownloader", "ip地址" + inf.getHostAddress());

            int responseCode = fetchResponseCode(path, url);
            LogUtil.log("FileDownloader", "响应码" + responseCode);

            // Only 200 passes; any other code fails the check.
            if (responseCode == 200) {
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    private void initHandler() {
        // Bound to the main looper, so the listeners and EventBus posts run on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {// 主线程处理器，分发下载进度和结果

            @Override
            public void handleMessage(android.os.Message msg) {

                switch (msg.what) {
                    case PROGRESS:
                        // Progress is posted only while a context is set; the percentage travels
                        // as a string in a Bundle under the key progress.
                        if (context != null) {
                            LogUtil.log("FileDownloader", String.valueOf(msg.obj));
                            String progress = String.valueOf(msg.obj);
                            Bundle bundle = new Bundle();
                            bundle.putString("progress", progress);
                            EventBus.getDefault().post(bundle, "download_progress");
                        }
                        break;
                    case ERROR:
                        if (errorListener != null) {
                            errorListener.onError("下载失败,url=" + url);
                        }
                        break;
                    case DOWN_FINISHED:
                        if (listener != null) {
                            listener.onComplete();
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Message codes used only as the what values compared in handleMessage.
     */
    private static final int PROGRESS = 16385;
    private static final int DOWN_FINISHED = 16386;
    private static final int ERROR = 262163;

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void setErrorListener(DownloadErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    private int fetchResponseCode(String path, URL url) throws IOException {
        // Kept in a field so prepareDownload can read the content length from it and disconnect
        // it.
        connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(10 * 1000);
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Accept", "*/*");
        connection.setRequestProperty("Accept-Language", "zh-CN");
        connection.setRequestProperty("Referer", path);
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("User-Agent", q.a);
        // 不对文件进行编码
        connection.setRequestProperty("Accept-Encoding", "identity");
        connection.setRequestProperty("Connection", "Keep-Alive");

        connection.connect();
        return connection.getResponseCode();
    }
}
