/*
 * Downloads one fixed-size block of a remote file into a shared local file with an HTTP Range
 * request, so several threads can fill different parts at once. Block n (threadId counts from 1)
 * starts at blockSize*(n-1), and offset is how much of it is already written, which lets a
 * restarted thread resume. After each write the thread reports the new offset and byte count to
 * its FileDownloader. That downloader polls isFinished and isFailed to decide when to stop or
 * restart it.
 */
package com.obdera.school.prepare.util;

import com.android.volley.toolbox.q;
import com.obdera.school.base.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
    private URL url;
    private int blockSize, offset;
    // 下载器
    private FileDownloader downloader;
    private File file;

    // 当前下载的线程id
    private int threadId = -1;
    // 当前线程下载是否完毕
    private boolean finished = false;
    // 当前线程下载是否失败
    private boolean failed = false;

    public DownloadThread(FileDownloader d, URL url, String fileDir, String fileName, int blockSize, int offset,
            int threadId) {
        this.url = url;
        this.blockSize = blockSize;
        this.downloader = d;
        this.threadId = threadId;
        this.offset = offset;
        file = new File(fileDir, fileName);
    }

    @Override
    public void run() {
        // A block that is already complete does nothing, and both flags stay false.
        if (offset < blockSize) {
            HttpURLConnection conn = null;
            // Example: blockSize 500, threadId 2 and offset 100 give start 600; end below is 999,
            // lowered to the file size only when the block reaches past it.
            int start = blockSize * (threadId - 1) + offset;
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(10 * 1000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "*/*");
                conn.setRequestProperty("Accept-Language", "zh-CN");
                conn.setRequestProperty("Referer", url.toString());
                conn.setRequestProperty("Charset", "UTF-8");
                int end = blockSize * threadId - 1;
                if (end > downloader.getFileSize()) {
                    end = downloader.getFileSize();
                }
                conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
                conn.setRequestProperty("User-Agent", q.a);
                conn.setRequestProperty("Connection", "Keep-Alive");
                LogUtil.log("DownloadThread", "线程id" + threadId + "开始位置" + start + "，结束位置" + end);
                conn.connect();
            } catch (IOException e) {
                e.printStackTrace();
                // The poll loop in FileDownloader restarts a failed thread from the offset last
                // saved for its block.
                failed = true;
                return;
            }

            try {
                int responseCode = conn.getResponseCode();
                LogUtil.log("DownloadThread", "线程id" + threadId + "，响应码=" + responseCode);
                // Only 206 Partial Content is written; any other code ends the thread as failed.
                if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    InputStream is = conn.getInputStream();
                    byte[] buf = new byte[1024 * 100];
                    int length = 0;

                    RandomAccessFile accessFile = null;
                    try {
                        // Mode rwd writes each chunk's content through to storage, so saved
                        // offsets match bytes on disk. DownloadTask has already set the file
                        // length, so seeking to start lands inside the file.
                        accessFile = new RandomAccessFile(file, "rwd");
                        accessFile.seek(start);

                        while ((length = is.read(buf, 0, buf.length)) != -1) {
                            // Pause is checked before writing, so the chunk just read is dropped
                            // and not counted. The loop then exits normally and the block is
                            // marked finished.
                            if (downloader.isPaused()){
                                break;
                            }
                            accessFile.write(buf, 0, length);
                            offset += length;
                            // Progress is recorded only after the bytes are written, so the saved
                            // offset does not run ahead of the file.
                            downloader.saveProgress(threadId, offset);
                            downloader.addDownloaded(length);
                        }
                    } finally {
                        try {
                            if (accessFile != null) {
                                accessFile.close();
                            }
                        } finally {
                            is.close();
                        }
                    }
                    finished = true;
                } else {
                    LogUtil.log("DownloadThread", "线程id" + threadId + "，异常状态码" + responseCode);
                    failed = true;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                failed = true;
                LogUtil.log("DownloadThread", "线程id" + threadId + "，异常" + e.toString());

            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
                LogUtil.log("DownloadThread", "线程id" + threadId + "，异常" + e.toString());

            } finally {
                // Runs on every path past the connect step, including a reply other than 206.
                conn.disconnect();
            }
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isFailed() {
        return failed;
    }

}
