package com.obdera.school.bill.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;

/** Opens the photo album for a bill picture and clears the pictures copied for bills. */
public class BillImageHelper {
    private static File cacheDir;

    public static void openAlbum(Activity activity, int requestCode) {
        cacheDir = new File(activity.getCacheDir(), "bill");
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    public static void clearCache() {
        File[] files = cacheDir == null ? null : cacheDir.listFiles();
        if (files != null) for (File f : files) f.delete();
    }
}
