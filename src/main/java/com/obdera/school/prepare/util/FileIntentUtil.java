/*
 * Builds, but does not start, one of two Intents for a local File: one for the app's own
 * FileDisplayActivity, keyed by absolute path, and one ACTION_VIEW for any app that handles the
 * file's type.
 */
package com.obdera.school.prepare.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.obdera.school.phone.ui.FileDisplayActivity;

import java.io.File;

/**
 * Intents that open a downloaded file: in the app's document viewer, or in another app that
 * handles its type.
 */
public class FileIntentUtil {

    public static Intent getFileIntent(File file, Context context) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra("path", file.getAbsolutePath());
        return intent;
    }

    public static Intent getOpenFileIntent(File file, Context context) {
        String name = file.getName();
        // The extension is the text after the last dot, lower-cased, so "Notes.PDF" gives "pdf". A
        // name with no dot gives "".
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        // NEW_TASK lets a Context that is not an Activity start this Intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
