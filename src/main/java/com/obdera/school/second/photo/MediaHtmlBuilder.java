/*
 * Uploads a list of image files and an optional voice recording, then turns the server responses
 * into one HTML fragment. Two chained maps on Observable.just(images) do the work when subscribed.
 * The first uploads each image in order and appends an img tag for each successful response. The
 * second uploads the voice file and appends a cdel_voice element holding the returned result. Both
 * uploads run inside map, on whatever scheduler the subscriber supplies, since none is set here.
 */
package com.obdera.school.second.photo;

import android.text.TextUtils;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.faq.util.FaqParamsBuilder;
import com.obdera.school.phone.util.HttpUtil;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaHtmlBuilder {

    /**
     * 上传图片与语音，返回拼接后的内容HTML
     */
    public static Observable<String> buildContentHtml(final List<String> images, final String voicePath) {
        return Observable.just(images)
                .map(new Function<List<String>, String>() {
                    @Override
                    public String apply(List<String> strings) throws Exception {
                        // With no images the first stage emits an empty string, and the voice
                        // stage may still append to it.
                        if (images != null && images.size() != 0) {
                            FaqParamsBuilder paramsBuilder = new FaqParamsBuilder();
                            String userID = paramsBuilder.getUserId();
                            String timeStamp = paramsBuilder.getTimeStamp();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("origin", "FAQ");
                            params.put("time", timeStamp);
                            // securecode is the two-argument md5 of a fixed prefix, the origin and
                            // timeStamp. timeStamp is also sent as "time", so both come from the
                            // same getTimeStamp() call.
                            params.put("securecode", Md5Utils.md5("<secure-key>FAQ" + timeStamp, 16));
                            // Every image upload signs with the same time and securecode, computed
                            // once before the loop.
                            String src;
                            String imageResp;
                            StringBuilder html = new StringBuilder("");
                            for (int i = 0; i < images.size(); i++) {
                                src = images.get(i);
                                if (src.contains("file://")) {
                                    src = src.replace("file://", "");
                                }
                                imageResp = HttpUtil.uploadImage(paramsBuilder.getUploadUrl(), params, src);
                                if (!StringUtil.isEmpty(imageResp)) {
                                    // The tag id is the image's position in the input list, so a
                                    // failed upload leaves a gap. If images 0 and 2 succeed and 1
                                    // fails, the ids are 0 and 2.
                                    String tag = buildImageTag(i, imageResp);
                                    if (!TextUtils.isEmpty(tag)) {
                                        html.append(tag);
                                    }
                                }
                            }
                            // The concatenated tags are passed on to the voice stage as s.
                            return html.toString();
                        } else {
                            return "";
                        }
                    }
                })
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        if (!TextUtils.isEmpty(voicePath)) {
                            FaqParamsBuilder paramsBuilder = new FaqParamsBuilder();
                            String userID = paramsBuilder.getUserId();
                            String timeStamp = paramsBuilder.getTimeStamp();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("origin", "MEDIA");
                            params.put("time", timeStamp);
                            // Signed like the image upload but with origin MEDIA, using a fresh
                            // timestamp.
                            params.put("securecode", Md5Utils.md5("<secure-key>MEDIA" + timeStamp, 16));
                            String voiceResp = HttpUtil.uploadVoice(paramsBuilder.getUploadUrl(), params, voicePath);
                            if (voiceResp != null) {
                                try {
                                    JSONObject object = new JSONObject(voiceResp);
                                    // A response that is JSON but lacks "result" is left out. A
                                    // parse failure is caught, and s passes through unchanged.
                                    if (voiceResp.contains("\"result\"")) {
                                        s += "<cdel_voice>" + object.getString("result") + "</cdel_voice>";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return s;
                    }
                });
    }

    /**
     * Returns null when the response is not JSON, lacks result or has an empty one; the caller's
     * isEmpty check skips those.
     */
    private static String buildImageTag(int index, String imageResp) {
        String imageTag = null;
        try {
            JSONObject object = new JSONObject(imageResp);
            String result = object.getString("result");
            if (result != null && !StringUtil.isEmpty(result)) {
                imageTag = "<img id=\"" + String.valueOf(index) + "\" src=\"" + result + "\"/>";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imageTag;
    }

}
