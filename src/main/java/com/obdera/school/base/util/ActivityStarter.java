/*
 * Starts an activity from the application context, adding NEW_TASK because a non-activity context
 * has no task to join.
 */
package com.obdera.school.base.util;

import android.content.Intent;

import com.obdera.school.phone.ui.ModelApplication;

/**
 * 在没有页面上下文的地方（适配器、弹窗）用应用上下文打开页面
 */
public class ActivityStarter {

    public static void start(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ModelApplication.getInstance().startActivity(intent);
    }
}
