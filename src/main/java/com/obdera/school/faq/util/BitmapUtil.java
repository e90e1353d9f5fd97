/*
 * Static helpers that decode bitmaps from a content Uri or a file path and write a bitmap as JPEG
 * into the app's external Pictures folder. They also derive new bitmaps with rounded corners, or
 * with one image centred over another. No helper changes its input bitmap.
 */
package com.obdera.school.faq.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Pictures of questions and answers: read from a Uri or file, saved as JPEG in the app's picture folder. */
public class BitmapUtil {

    /**
     * Returns null when the stream is not a decodable image; the stream is closed in every case.
     */
    public static Bitmap decodeUri(ContentResolver resolver, Uri uri) throws FileNotFoundException {
        InputStream in = resolver.openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static File getImageFile(String fileName, Context context) {
        return new File(context.getExternalFilesDir("Pictures"), fileName);
    }

    public static void saveBitmap(String fileName, Bitmap bitmap, Context context) {
        // Saved as JPEG at quality 80 under the given name; any failure is only printed, so
        // callers cannot tell it failed.
        try (FileOutputStream out = new FileOutputStream(getImageFile(fileName, context))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap roundCorners(Bitmap bitmap, float radius) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        // SRC_IN keeps the picture only where the rounded rectangle was drawn, so the cut corners
        // stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
        Bitmap out = background.copy(Bitmap.Config.ARGB_8888, true);
        // Centres the foreground: a 50x50 foreground on a 200x200 background lands at (75, 75); a
        // larger foreground gets negative offsets and is cropped.
        new Canvas(out).drawBitmap(foreground, (out.getWidth() - foreground.getWidth()) / 2f,
                (out.getHeight() - foreground.getHeight()) / 2f, null);
        return out;
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }
}
