// Stand-in for the maker's classroom player library (com.obdera.classroom), written from its callers.
package com.obdera.classroom.cdelplayer.paper;

import android.content.ContentValues;

/** Time spent on one page of the lecture notes while a video played. */
public class PlayRecord {
    public String cwareId, videoId, jyId, uid, studyTime, videoPlayPosition, duration;

    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        v.put("cwareID", cwareId);
        v.put("videoID", videoId);
        v.put("jyID", jyId);
        v.put("uid", uid);
        v.put("studyTime", studyTime);
        v.put("videoPlayposition", videoPlayPosition);
        v.put("duration", duration);
        return v;
    }
}
