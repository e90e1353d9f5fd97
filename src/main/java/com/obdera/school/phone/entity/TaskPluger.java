/*
 * Home entry for tasks. start logs b100, clears ModelApplication.isLogin and opens MyTaskActivity.
 * CheckHasNew sends the same throttled notice request as StudyRecordPluger for non-teachers, but
 * reports through the exam callback.
 */
package com.obdera.school.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.stats.event.ClickLogger;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.school.R;
import com.obdera.school.notice.NoticeRequest;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.ui.MyTaskActivity;

public class TaskPluger extends Pluger {
    private NoticeRequest noticeRequest;
    private long lastRequestTime = 0;

    public TaskPluger(String name, String path) {
        this.name = name;
        this.path = path;
        imageResource = R.drawable.home_rw;
    }

    @Override
    public void start(Context context) {

        ClickLogger.log(context, "b100");

        // Cleared on every launch, before the activity is started.
        ModelApplication.isLogin = false;
        Intent intent = new Intent(BaseApplication.application, MyTaskActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.application.startActivity(intent);
    }

    @Override
    public void Install() {
    }

    @Override
    public void CheckHasNew() {
        long now = System.currentTimeMillis();
        // Skipped within 1000 ms of the previous request or when the user is a teacher.
        // lastRequestTime moves only when a request is actually sent.
        if (now - lastRequestTime > 1000
                && !PageExtra.isTeacher()) {
            if (noticeRequest == null) {
                noticeRequest = new NoticeRequest();
                // Takes checkExamNewsInterface once, when the request is created; later setter
                // calls do not reach this request.
                noticeRequest.setCallback(checkExamNewsInterface);
            }
            noticeRequest.requestNews(ModelApplication.application);

            lastRequestTime = now;
        }
    }

}
