// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.util;

import java.io.File;

public class FileUtils {
    /** Creates the directory and its parents; true when it exists afterwards. */
    public static boolean createDir(String path) {
        File f = new File(path);
        return f.isDirectory() || f.mkdirs();
    }

    public static boolean mkdirs(String path) { return createDir(path); }

    public static boolean createFolder(String path) { return createDir(path); }

    public static boolean delete(String path) { return deleteDir(path); }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean deleteDir(String path) { return path != null && deleteTree(new File(path)); }

    public static boolean deleteFolder(String path) { return deleteDir(path); }

    private static boolean deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        return f.delete();
    }
}
