package com.obdera.school.golessons.task;

import android.os.AsyncTask;

import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.second.photo.MediaHtmlBuilder;

import java.util.List;
import java.util.Map;

/**
 * Uploads the picked images off the main thread and posts the uploaded image markup under the
 * tag "TAG_UPLOAD_IMG" (an empty text when nothing could be uploaded).
 */
public class UploadTask extends AsyncTask<Map, Void, String> {

    private final List<String> imagePaths;

    public UploadTask(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    @Override
    protected String doInBackground(Map... params) {
        try {
            return MediaHtmlBuilder.buildContentHtml(imagePaths, null).blockingFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void onPostExecute(String html) {
        EventPoster.post(html, "TAG_UPLOAD_IMG");
    }
}
