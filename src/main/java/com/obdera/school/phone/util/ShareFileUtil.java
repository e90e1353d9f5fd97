/*
 * Draws the Activity window's root view into a bitmap and writes it as a PNG to the given file,
 * with a helper for time-stamped names.
 */
package com.obdera.school.phone.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享用截图：把当前页面画成 PNG 存到指定文件
 */
public class ShareFileUtil {

    public static String createFileName() {
        // Two calls in the same millisecond give the same name.
        return "share_" + System.currentTimeMillis() + ".png";
    }

    public static void saveScreenshot(Context context, File file) {
        if (!(context instanceof Activity)) {
            return;
        }
        View view = ((Activity) context).getWindow().getDecorView();
        // Before layout the view has zero size, and createBitmap rejects that, so nothing is
        // written.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // Failures are only logged, so the caller cannot tell whether the file was written.
            e.printStackTrace();
        }
    }
}
