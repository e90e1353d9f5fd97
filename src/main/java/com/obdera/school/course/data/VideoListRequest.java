/*
 * A Volley GET request for one course's chapters and videos. buildUrl makes the signed address.
 * Volley runs parseNetworkResponse off the main thread; it decodes the JSON and, when the server
 * answers code "1" with a chapter list, replaces the course's stored chapters and videos through
 * CourseVideoDao. deliverResponse then hands the result map to the listener on the main thread, so
 * the listener sees the store already updated.
 */
package com.obdera.school.course.data;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.SessionUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.course.model.VideoChapter;
import com.obdera.school.course.model.VideoInfo;
import com.obdera.school.phone.entity.PageExtra;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Fetches a course's chapters and videos (config "courseapi" + COURSE_VIDEO_INTERFACE, signed like
 * the course list) and stores them through CourseVideoDao before answering; the answer maps
 * "code" to the server's code.
 */
public class VideoListRequest extends Request<HashMap> {
    private final String cwareId;
    private final Context context;
    private final Response.Listener<HashMap> listener;

    public static String buildUrl(Context context, String cwareId) {
        Properties prop = BaseConfig.getInstance().getConfig();
        // One time string feeds both the "time" parameter and the pkey hash, so the two must come
        // from this single value.
        String time = DateUtils.formatDateTime(new Date());
        Map<String, String> params = new HashMap<>();
        params.put("uid", PageExtra.getUid());
        params.put("cwareID", cwareId);
        params.put("time", time);
        // pkey is the MD5 of the course id, the time, the PERSONAL_KEY3 config value and the
        // user's token joined in that order; changing the order or any part changes the signature.
        params.put("pkey", Md5Utils.md5(cwareId + time + prop.getProperty("PERSONAL_KEY3") + PageExtra.getToken()));
        params.put("version", AppInfo.getVersionName(context));
        params.put("platformSource", "1");
        return StringUtil.buildUrl(prop.getProperty("courseapi") + prop.getProperty("COURSE_VIDEO_INTERFACE"), params);
    }

    public VideoListRequest(Context context, String url, String cwareId, Response.Listener<HashMap> listener,
                            Response.ErrorListener errorListener) {
        // The url is used as given, while cwareId is kept separately because the stored rows are
        // keyed by it rather than by anything read from the response.
        super(Method.GET, url, errorListener);
        this.cwareId = cwareId;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Response<HashMap> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject obj = new JSONObject(new String(response.data, "UTF-8"));
            HashMap<String, Object> result = new HashMap<>();
            // "code" is always put, as "" when the key is missing, so the listener can tell
            // success from failure.
            result.put("code", obj.optString("code"));
            JSONArray chapters = obj.optJSONArray("chapterList");
            // Any other code, or a missing chapterList, leaves the stored chapters and videos as
            // they were and returns only the code.
            if ("1".equals(obj.optString("code")) && chapters != null) {
                String key = SessionUtil.getSid(context); // the key the list screen reads the addresses back with
                // Old rows are deleted before the new ones are saved, so the course ends with the
                // server's list. These writes run outside a transaction, so an exception part way
                // keeps the rows written until then and the response becomes a ParseError.
                CourseVideoDao.deleteChapters(cwareId);
                CourseVideoDao.deleteVideos(cwareId);
                for (int i = 0; i < chapters.length(); i++) {
                    JSONObject ch = chapters.getJSONObject(i);
                    VideoChapter chapter = new VideoChapter();
                    chapter.setCwareId(cwareId);
                    chapter.setChapterId(ch.optString("chapterID"));
                    chapter.setChapterName(ch.optString("chapterName"));
                    // Missing fields fall back to defaults: openStart to "1", videoOrder to the
                    // video's index in its chapter (the third video gets "2"), length to 0 and
                    // other strings to "".
                    chapter.setOpenStart(ch.optString("openStart", "1"));
                    CourseVideoDao.saveChapter(cwareId, chapter);
                    JSONArray videos = ch.optJSONArray("videoList");
                    for (int j = 0; videos != null && j < videos.length(); j++) {
                        JSONObject v = videos.getJSONObject(j);
                        VideoInfo video = new VideoInfo();
                        video.setCwareId(cwareId);
                        // Each video takes the id of the chapter it is listed under.
                        video.setChapterId(chapter.getChapterId());
                        video.setVideoId(v.optString("videoID"));
                        video.setVideoName(v.optString("videoName"));
                        video.setVideoOrder(v.optString("videoOrder", String.valueOf(j)));
                        video.setLength(v.optInt("length"));
                        video.setVideoUrl(v.optString("videoUrl"));
                        video.setVideoHdUrl(v.optString("videoHDUrl"));
                        video.setAudioUrl(v.optString("audioUrl"));
                        video.setPaperViewId(v.optString("paperViewID")); // the paper of the video's exercises
                        CourseVideoDao.saveVideo(cwareId, video, key);
                    }
                }
            }
            // Cache headers are parsed from the HTTP response, so Volley's cache follows the
            // server's headers.
            return Response.success((HashMap) result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(HashMap response) {
        listener.onResponse(response);
    }
}
