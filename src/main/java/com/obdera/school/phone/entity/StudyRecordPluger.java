/*
 * Home entry for class records. start opens LearnRecordActivity for non-teachers and does nothing
 * for teachers. CheckHasNew, also only for non-teachers, asks NoticeRequest for news at most once
 * per second and reports through the preview callback.
 */
package com.obdera.school.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.stats.event.ClickLogger;
import com.obdera.school.R;
import com.obdera.school.notice.NoticeRequest;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.ui.LearnRecordActivity;

public class StudyRecordPluger extends Pluger {

    private NoticeRequest noticeRequest;
    /**
     * Time of the last request sent, in milliseconds. It starts at 0, so the first check always
     * passes the throttle.
     */
    private long lastRequestTime = 0;

    public StudyRecordPluger(String name, String path) {
        this.name = name;
        this.path = path;
        setImageResource(R.drawable.home_ktjl);
    }

    @Override
    public void start(Context context) {
        boolean tea = PageExtra.isTeacher();
        if (!tea) {
            ClickLogger.log(context, "s100");
            Intent intent = new Intent(ModelApplication.application,
                    LearnRecordActivity.class);
            // Stored in a static on ModelApplication before the launch request is made.
            ModelApplication.examUrl = "ketangjilu";
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ModelApplication.application.startActivity(intent);
        }
    }

    @Override
    public void Install() {
    }

    @Override
    public void CheckHasNew() {
        long now = System.currentTimeMillis();
        // The difference must exceed 1000 ms. A request sent at 5000 blocks calls up to and
        // including 6000, and a call at 6001 sends again. Teachers never send, and lastRequestTime
        // stays unchanged for them.
        if (now - lastRequestTime > 1000
                && !PageExtra.isTeacher()) {
            // Created once, on first use. The callback is taken from checkPreviewNewsInterface at
            // that moment, so it must be set before the first CheckHasNew call.
            if (noticeRequest == null) {
                noticeRequest = new NoticeRequest();
                noticeRequest.setCallback(checkPreviewNewsInterface);
            }
            noticeRequest.requestNews(ModelApplication.application);

            lastRequestTime = now;
        }

    }

}
