/*
 * Sends form posts and single-file multipart uploads through one shared OkHttp client. Each call
 * blocks the calling thread, so callers must stay off Android's main thread. Any reply that is not
 * successful or has no body comes back as null, as do bad addresses and network errors.
 */
package com.obdera.school.phone.util;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Blocking calls for background tasks: each returns the reply text, or null when the call fails. */
public class HttpUtil {

    /**
     * One client serves every call, so connections and threads are pooled.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Posts params as a form (UTF-8; the charset argument is kept for the callers). */
    public static String post(String url, Map<String, String> params, String charset) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Entries with null values are left out of the form. params itself must not be null.
            if (e.getValue() != null) form.add(e.getKey(), e.getValue());
        }
        return execute(url, form.build());
    }

    public static String uploadImage(String url, Map<String, String> params, String filePath) {
        return upload(url, params, filePath, "image/*");
    }

    public static String uploadVoice(String url, Map<String, String> params, String filePath) {
        return upload(url, params, filePath, "audio/*");
    }

    /** Posts params and the file (part "file") as multipart form data. */
    private static String upload(String url, Map<String, String> params, String filePath, String type) {
        File file = new File(filePath);
        // A missing path or a directory returns null before any request is made.
        if (!file.isFile()) return null;
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) body.addFormDataPart(e.getKey(), e.getValue());
        }
        // The file goes last, after all text fields, under the part name "file" with its own file
        // name and the given media type.
        body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(type), file));
        return execute(url, body.build());
    }

    private static String execute(String url, RequestBody body) {
        // try-with-resources closes the response and frees its connection.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
