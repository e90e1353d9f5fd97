/*
 * Opens the system content picker for images as soon as it is created, then copies each picked
 * image into the app cache and finishes. The result is always code 1000 with a list under
 * "PhotoEntry", and the list is empty when the user cancels or no copy succeeds.
 */
package com.obdera.school.prepare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.litao.android.lib.d.b_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks up to "photoNum" pictures from the phone's gallery and answers with result 1000 and the
 * list of picked photos (copied into the cache folder) under "PhotoEntry".
 */
public class PhotosActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        // Multi-select is offered only when photoNum is above 1; photoNum defaults to 1.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra("photoNum", 1) > 1);
        startActivityForResult(pick, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<b_2> photos = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            int max = getIntent().getIntExtra("photoNum", 1);
            if (data.getClipData() != null) {
                // The limit counts successful copies, so with photoNum 3 and five images picked,
                // the first three that copy are kept.
                for (int i = 0; i < data.getClipData().getItemCount() && photos.size() < max; i++) {
                    addPhoto(photos, data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                addPhoto(photos, data.getData());
            }
        }
        Intent result = new Intent();
        result.putExtra("PhotoEntry", photos);
        // 1000 is not RESULT_OK, so the caller must check for 1000.
        setResult(1000, result);
        finish();
    }

    private void addPhoto(ArrayList<b_2> photos, Uri uri) {
        // The list size keeps names apart when several copies land in the same millisecond.
        File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + photos.size() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            photos.add(new b_2(file.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
