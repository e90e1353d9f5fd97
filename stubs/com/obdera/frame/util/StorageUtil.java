// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.util;

import android.content.Context;
import android.os.StatFs;
import android.text.format.Formatter;

public class StorageUtil extends NetworkUtils {
    public static boolean isExternalStorageAvailable() { return isSdCardAvailable(); }

    /** Free and total space of the storage holding the path, as text such as "1.5 GB". */
    public static String getFreeSize(Context context, String path) { return Formatter.formatFileSize(context, new StatFs(path).getAvailableBytes()); }

    public static String getTotalSize(Context context, String path) { return Formatter.formatFileSize(context, new StatFs(path).getTotalBytes()); }
}
