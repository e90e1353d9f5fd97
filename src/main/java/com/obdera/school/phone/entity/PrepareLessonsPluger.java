/*
 * Home entry that logs click t101 and opens TeaPrepareCourseListActivity; its install and
 * new-notice hooks do nothing.
 */
package com.obdera.school.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.stats.event.ClickLogger;
import com.obdera.school.R;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.ts.activity.TeaPrepareCourseListActivity;

public class PrepareLessonsPluger extends Pluger {

    public PrepareLessonsPluger(String name, String path) {
        this.name = name;
        this.path = path;
        setImageResource(R.drawable.home_bk);
    }

    @Override
    public void start(Context context) {
        ClickLogger.log(context, "t101");
        Intent intent = new Intent(ModelApplication.application,
                TeaPrepareCourseListActivity.class);
        // Required because the application context, which has no task of its own, starts the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ModelApplication.application.startActivity(intent);
    }

    @Override
    public void Install() {
    }

    @Override
    public void CheckHasNew() {
    }

}
