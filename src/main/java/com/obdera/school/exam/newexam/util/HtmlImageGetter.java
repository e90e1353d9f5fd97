/*
 * Supplies images to HTML text shown in a TextView, with a disk cache keyed by the MD5 hex of each
 * image URL. getDrawable returns a cached file at once when it decodes. Otherwise it returns a
 * placeholder SizedDrawable and starts an ImageDownloadTask. When the download ends on the UI
 * thread, the task puts the real image into that same placeholder and sets the TextView text again
 * so it is laid out anew. Both paths size images through computeSuitableSize, which depends on the
 * screen size.
 */
package com.obdera.school.exam.newexam.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.obdera.frame.log.DebugLog;
import com.obdera.school.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 从网络中获取的图片
 *
 * 
 */
public class HtmlImageGetter implements Html.ImageGetter {
    /**
     * Supplies the cache directory, resources and screen size; textView is set again after each
     * download that succeeds.
     */
    private Context context;
    private TextView textView;

    public HtmlImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    /**
     * Created lazily on the first getDrawable call; every requested local path is appended,
     * repeats included.
     */
    private ArrayList<String> downloadedPaths;

    @Override
    public Drawable getDrawable(String url) {
        DebugLog.log("MyImageGetter", url);
        // The cache file name is the URL's MD5 hex plus the text after its last dot, so a URL
        // ending in pic.png is stored as <hex>.png.
        String localName = Md5Util.md5Hex(url);
        String path = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context).getAbsolutePath();
        String[] split = url.split("\\.");
        String ext = split[split.length - 1];
        String localPath = path + "/" + localName + "." + ext;
        if (downloadedPaths == null) {
            downloadedPaths = new ArrayList<String>();
        }
        downloadedPaths.add(localPath);
        Drawable drawable = null;
        // A cached file that fails to decode falls through to a new download, which overwrites it.
        if (new File(localPath).exists()) {
            drawable = Drawable.createFromPath(localPath);
            if (drawable != null) {
                int[] sizes = computeSuitableSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable.setBounds(0, 0, sizes[0], sizes[1]);
                return drawable;
            }
        }
        Resources res = context.getResources();
        // The returned placeholder is the very object the download task later updates in place, so
        // the text keeps a reference to it.
        SizedDrawable result = new SizedDrawable(res.getDrawable(R.drawable.ic_launcher));
        drawable = result;
        new ImageDownloadTask(result).execute(localPath, url);
        return drawable;
    }

    /**
     * A BitmapDrawable without a bitmap of its own that draws an inner drawable. Its own bounds
     * are kept equal to the inner drawable's bounds, so the text reserves the right space.
     */
    public class SizedDrawable extends BitmapDrawable {
        private Drawable drawable;

        public SizedDrawable(Drawable d) {
            applyDrawable(d);
        }

        /**
         * Sizes the inner drawable through computeSuitableSize and copies that size onto this
         * wrapper. It is called again after a download to swap in the real image.
         */
        private void applyDrawable(Drawable d) {
            this.drawable = d;
            int[] sizes = computeSuitableSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.setBounds(0, 0, sizes[0], sizes[1]);
            this.setBounds(0, 0, sizes[0], sizes[1]);
        }

        @Override
        public void draw(Canvas canvas) {
            drawable.draw(canvas);
        }
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the UI thread. The network and
     * file I/O stay off the UI thread, and only the view update runs on it.
     */
    private class ImageDownloadTask extends AsyncTask<String, Integer, Drawable> {
        private SizedDrawable target;

        public ImageDownloadTask(SizedDrawable target) {
            this.target = target;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            return downloadImage(params);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            applyResult(result);
        }

        /**
         * Expects params[0] as the cache path and params[1] as the URL, the order used by
         * getDrawable. Only a 200 response is read; any other status or a connection error returns
         * null without writing a file.
         */
        protected Drawable downloadImage(String... params) {
            Drawable result = null;
            String localPath = params[0];
            String urlpath = params[1];
            InputStream in = null;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlpath);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                if (conn.getResponseCode() == 200) {
                    in = conn.getInputStream();
                }
            } catch (Exception e) {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e2) {
                }
            }
            if (in == null) {
                if (conn != null) {
                    conn.disconnect();
                }
                return null;
            }

            FileOutputStream fos = null;
            try {
                File localFile = new File(localPath);
                {
                    String parentPath = localFile.getParent();
                    File parentFile = new File(parentPath);
                    // Missing cache directories are created first so that the output stream can
                    // open.
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                }
                localFile.createNewFile();
                fos = new FileOutputStream(localFile);
                int len = 0;
                byte[] data = new byte[4096];
                while ((len = in.read(data)) != -1) {
                    fos.write(data, 0, len);
                }
                fos.flush();
                // Returns null if the saved bytes do not decode as an image.
                result = Drawable.createFromPath(localPath);
            } catch (Exception e1) {
                // On any write error the partial file is deleted, so a later getDrawable will not
                // find a truncated cache entry.
                result = null;
                new File(localPath).delete();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e2) {
                }
                try {
                    in.close();
                } catch (Exception e2) {
                }
                conn.disconnect();
            }
            return result;

        }

        /**
         * A null result leaves the placeholder showing. Otherwise the wrapper takes the new image
         * and its size before the text is set again.
         */
        protected void applyResult(Drawable drawable) {
            super.onPostExecute(drawable);
            if (drawable != null) {
                target.applyDrawable(drawable);
                try {
                    if (textView.getText() != null) {
                        // 重新设置文本，使加载完成的图片重新排版显示
                        textView.setText(textView.getText());
                        textView.refreshDrawableState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The limits are half the screen. On a 1080x1920 screen that means 540 wide and 960 high, with
     * a small-image target of 270. A 100x80 image gets integer factors 270/100=2 and 270/80=3 and
     * takes the smaller, giving 200x160. A 300x300 image is kept as is. A 1080x720 image becomes
     * 540x360.
     */
    private int[] computeSuitableSize(int w, int h) {
        DebugLog.log("getSuitableSize", "w.h = " + w + "." + h);
        int[] sizes = new int[2];
        int[] screenSize = ScaleUtil.getScreenSize(this.context);
        int widthPixels = screenSize[0];
        int heightPixels = screenSize[1];
        widthPixels = widthPixels / 2;
        heightPixels = heightPixels / 2;
        int minWidth = widthPixels / 2;

        if (w < widthPixels && h < heightPixels) {
            if (w > minWidth && h > minWidth) {
                sizes[0] = w;
                sizes[1] = h;
            } else {
                int rationWidth = minWidth / w;
                int rationHeight = minWidth / h;
                // A side already above minWidth makes its factor 0, and then the original size is
                // kept.
                if (rationWidth == 0 || rationHeight == 0) {
                    sizes[0] = w;
                    sizes[1] = h;
                } else {
                    if (rationWidth > rationHeight) {
                        sizes[0] = w * rationHeight;
                        sizes[1] = h * rationHeight;
                    } else {
                        sizes[0] = w * rationWidth;
                        sizes[1] = h * rationWidth;
                    }
                }
            }
        } else {
            // Width is checked first. If it reaches its limit, height is scaled by the same ratio;
            // otherwise height is clamped to its limit and width is scaled.
            if (w >= widthPixels) {
                float ratio = (float) w / (float) widthPixels;
                int tempHeight = (int) ((double) h / (double) ratio);
                sizes[0] = widthPixels;
                sizes[1] = tempHeight;
            } else if (h >= heightPixels) {
                float ratio = (float) h / (float) heightPixels;
                int tempWidth = (int) ((double) w / (double) ratio);
                sizes[0] = tempWidth;
                sizes[1] = heightPixels;
            }
        }

        DebugLog.log("getSuitableSize", "suitable.w.h = " + sizes[0] + "." + sizes[1]);
        return sizes;
    }

}
