/*
 * Wraps ProgressDao reads and writes so that each call is scoped to the uid and cware id fixed at
 * construction, and callers pass only a video id. saveProgressIfAbsent calls exists first and
 * inserts a row only when none is found, so it never overwrites a stored position.
 */
package com.obdera.school.course.player.service;

import android.content.Context;

import com.obdera.school.course.data.ProgressDao;

public class CwareProgressHelper {
    private String cwareId;
    private String uid;

    /**
     * The context argument is not kept; only the two ids are stored, and they stay fixed for the
     * helper's lifetime.
     */
    public CwareProgressHelper(Context context, String uid, String cwareId) { // both players pass the user first
        this.cwareId = cwareId;
        this.uid = uid;

    }

    public void saveProgress(String videoId, int progress) {
        ProgressDao.updateProgress(videoId, uid, progress, cwareId);
    }

    public void saveProgressIfAbsent(String videoId) {
        if (!exists(videoId)) {
            // insertProgress takes cwareId before uid, unlike the other ProgressDao calls here.
            ProgressDao.insertProgress(videoId, cwareId, uid);
        }
    }

    public int getProgress(String videoId) {
        return ProgressDao.queryProgress(videoId, uid, cwareId);
    }

    public boolean exists(String videoId) {
        return ProgressDao.hasProgress(videoId, uid, cwareId);
    }

}
