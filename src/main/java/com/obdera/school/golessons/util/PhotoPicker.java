/*
 * Wraps the app's shared photo picker for one activity and reduces a chosen photo. processPhoto
 * first sets cachePath to the source path. It replaces it with the written JPEG only when decoding
 * and writing succeed. getProcessedPath and getResultPath both return that same path.
 */
package com.obdera.school.golessons.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;


import java.io.File;
import java.io.FileOutputStream;

/**
 * Opens the photo picker and turns a picked photo into a scaled-down JPEG copy in the cache
 * folder (the original path is kept when that fails).
 */
public class PhotoPicker {

    private static final int MAX_SIDE = 1280;
    private final Activity activity;
    private String cachePath;

    public PhotoPicker(Activity activity) {
        this.activity = activity;
    }

    public void openPicker(int selectedCount) {
        com.obdera.school.second.photo.PhotoPicker.getInstance().openPhotos(activity, selectedCount);
    }

    public void processPhoto(String sourcePath) {
        cachePath = sourcePath;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the image size, without loading its pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sourcePath, options);
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits MAX_SIDE. For 4000x3000, 2 gives
            // 2000 and 4 gives 1000, so 4 is used.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
            // An undecodable file leaves cachePath at the source path.
            if (bitmap == null) return;
            // The current time in the name gives each processed photo its own file in the cache
            // folder.
            File out = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            stream.close();
            cachePath = out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSourcePath(String sourcePath) {
        processPhoto(sourcePath);
    }

    public String getProcessedPath() {
        return cachePath;
    }

    public String getResultPath() {
        return cachePath;
    }

    /**
     * Sets the path directly, with no processing.
     */
    public void setCachePath(String path) {
        cachePath = path;
    }
}
