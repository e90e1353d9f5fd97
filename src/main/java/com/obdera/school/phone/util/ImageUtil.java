/*
 * Decodes photos for the avatar within a maximum size, reads their EXIF rotation, saves the result
 * as the user's PNG avatar file and keeps recent bitmaps in memory. One shared instance holds the
 * size limit, so setMaxSize affects every later decode. Decoding takes two passes: a bounds-only
 * pass to choose a power-of-two sample size, then the real decode. decodeUri also scales the
 * result down to fit.
 */
package com.obdera.school.phone.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.LruCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 头像图片：按最大尺寸解码与缩放，保存到本地头像文件，内存缓存
 */
public class ImageUtil {
    private static final ImageUtil INSTANCE = new ImageUtil();
    /**
     * The default sizeOf counts each entry as 1, so the cache holds 16 bitmaps.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(16);
    private int maxWidth = 1080, maxHeight = 1920;

    public static ImageUtil getInstance() {
        return INSTANCE;
    }

    public void setMaxSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    /** 照片的 EXIF 方向换算成旋转角度 */
    public static int readOrientation(String path) throws FileNotFoundException {
        // A missing file throws. An unreadable EXIF block gives 0.
        if (!new File(path).exists()) {
            throw new FileNotFoundException(path);
        }
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                // Normal, flipped and unknown orientations all give 0.
                default: return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public Bitmap decodeFile(String path) throws FileNotFoundException {
        if (!new File(path).exists()) {
            throw new FileNotFoundException(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options);
        options.inJustDecodeBounds = false;
        // Unlike decodeUri, this result is not scaled, so each side can be up to just under twice
        // the maximum.
        return BitmapFactory.decodeFile(path, options);
    }

    public Bitmap decodeUri(Uri uri, Context context) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // The bounds pass consumed the first stream, so the content is opened again for the real
        // decode.
        options.inSampleSize = sampleSize(options);
        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        try {
            return scaleBitmap(BitmapFactory.decodeStream(in, null, options), context);
        } finally {
            in.close();
        }
    }

    private int sampleSize(BitmapFactory.Options options) {
        int size = 1;
        // Doubles while halving once more would still reach a limit. 4000x3000 within 1080x1920
        // gives 2 (2000 >= 1080; next, 1000 and 750 both fit), so it decodes at 2000x1500.
        while (options.outWidth / (size * 2) >= maxWidth || options.outHeight / (size * 2) >= maxHeight) {
            size *= 2;
        }
        return size;
    }

    /** 超过最大尺寸时等比缩小 */
    public Bitmap scaleBitmap(Bitmap bitmap, Context context) {
        // A null bitmap, or one that already fits, is returned as it is.
        if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        // Taking the smaller ratio keeps the aspect ratio: 2000x1500 scales by min(0.54, 1.28) =
        // 0.54 to 1080x810.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // Math.max keeps each side at least 1 pixel, which createScaledBitmap requires.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    public File getAvatarPath(String uid, Context context) {
        // One file per user in the app's private files folder.
        return new File(context.getFilesDir(), "avatar_" + uid + ".png");
    }

    public void saveAvatar(String uid, Bitmap bitmap, Context context) throws Exception {
        // Overwrites any existing avatar for the uid.
        FileOutputStream out = new FileOutputStream(getAvatarPath(uid, context));
        try {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    public void cacheInMemory(String url, Bitmap bitmap, Context context) {
        // A null url or bitmap is skipped.
        if (url != null && bitmap != null) {
            memoryCache.put(url, bitmap);
        }
    }

    /** 上传成功后把本地头像文件记为该用户的磁盘缓存 */
    public void cacheOnDisk(String uid, Context context) {
        File avatar = getAvatarPath(uid, context);
        // Only refreshes the modification time of an existing file. Nothing is written.
        if (avatar.exists()) {
            avatar.setLastModified(System.currentTimeMillis());
        }
    }
}
