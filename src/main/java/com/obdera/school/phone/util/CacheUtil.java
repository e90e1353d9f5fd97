/*
 * Keeps cached reply text either in preferences (getString/putString) or in UTF-8 files named by
 * key inside a folder path. Callers build the folder from getCacheDir plus getCacheFileName. Both
 * end in a separator, so "news" gives <cache dir>/news/.
 */
package com.obdera.school.phone.util;

import android.content.Context;

import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 接口数据的本地缓存：短数据存偏好设置，长数据存缓存目录下的文件（目录 + 文件夹名 + key）
 */
public class CacheUtil {
    /** 缓存键的后缀 */
    public static String keySuffix = "_cache";

    public static String getCacheDir() {
        return ModelApplication.getInstance().getCacheDir().getAbsolutePath() + File.separator;
    }

    /** 缓存分类对应的文件夹名 */
    public static String getCacheFileName(String name) {
        return name + File.separator;
    }

    public static void saveToFile(String key, String folder, String data) {
        try {
            File dir = new File(folder);
            dir.mkdirs();
            // Any existing file for the key is overwritten.
            FileOutputStream out = new FileOutputStream(new File(dir, key));
            try {
                out.write(data.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // Failures are only printed, so the caller cannot tell that nothing was saved.
            e.printStackTrace();
        }
    }

    /** 没有缓存时返回null */
    public static String readFromFile(String key, String folder) {
        File file = new File(folder, key);
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The buffer is sized from the file length. The loop repeats because read may
                // return fewer bytes than asked.
                byte[] data = new byte[(int) file.length()];
                int n = 0;
                while (n < data.length) {
                    int r = in.read(data, n, data.length - n);
                    // If the file got shorter meanwhile, only the bytes read so far are decoded.
                    if (r < 0) break;
                    n += r;
                }
                return new String(data, 0, n, "UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Read errors count as no cache.
            return null;
        }
    }

    public static void deleteFile(String key, String folder) {
        // The result is ignored, so a missing file causes no error.
        new File(folder, key).delete();
    }

    public static String getString(String key) {
        return AppPreferences.getInstance().getRawString(key);
    }

    public static void putString(String key, String value) {
        AppPreferences.getInstance().saveRawString(key, value);
    }

    /** 删除做题时下载的临时文件 */
    public static void clearTempFiles(Context context) {
        // listFiles returns null when the temp folder is missing. The folder itself is kept.
        File[] files = new File(context.getCacheDir(), "temp").listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
