package com.obdera.school.phone.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Shares through the system's share sheet (the sharing SDKs are not part of the build). */
public class ShareBoardView {

    /** Shares the image at imagePath. */
    public static void show(Activity activity, String imagePath, int type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    /** Shares the app's name and page. */
    public static void show(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
