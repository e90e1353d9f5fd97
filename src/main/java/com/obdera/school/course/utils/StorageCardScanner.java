/*
 * Reports the primary external storage directory as the only card, and only when it exists. A
 * path's writability is probed by creating and deleting a file there.
 */
package com.obdera.school.course.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/** The storage cards downloads can go to, and whether a path on one can be written. */
public class StorageCardScanner {

    public static ArrayList<String> scanStorageCards() {
        ArrayList<String> cards = new ArrayList<>();
        File external = Environment.getExternalStorageDirectory();
        if (external != null && external.exists()) cards.add(external.getAbsolutePath());
        return cards;
    }

    public static boolean canWrite(String path) {
        File probe = new File(path);
        try {
            probe.getParentFile().mkdirs();
            // An existing file is only checked, never created or deleted. Any exception, such as a
            // null parent for a bare name, yields false.
            if (probe.exists()) return probe.canWrite();
            boolean ok = probe.createNewFile();
            probe.delete();
            return ok;
        } catch (Exception e) {
            return false;
        }
    }
}
