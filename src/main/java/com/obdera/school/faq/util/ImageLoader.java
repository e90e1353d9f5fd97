package com.obdera.school.faq.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Reads a picture the user took or picked, from its file path. */
public class ImageLoader {
    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
