// Stand-in for the maker's courseware library (com.obdera.classroom), written from its callers.
package com.obdera.classroom.cwarepackage.download;

import com.obdera.classroom.cwarepackage.BaseVideo;

/** The address to download a video from by media type: 0 video, 1 HD video, 2 audio; the zip when there is one. */
public class DownloadUrlHelper {
    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String getDownloadUrl(BaseVideo video, int type, String sid) {
        String zip = type == 1 ? video.getZipVideoHdUrl() : type == 2 ? video.getZipAudioUrl() : video.getZipVideoUrl();
        String url = type == 1 ? video.getVideoHdUrl() : type == 2 ? video.getAudioUrl() : video.getVideoUrl();
        String pick = isEmpty(zip) ? url : zip;
        return isEmpty(pick) ? "" : pick;
    }
}
