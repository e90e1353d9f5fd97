/*
 * Home entry that opens ScanCodeActivity from the application context; it logs no click and its
 * other hooks do nothing.
 */
package com.obdera.school.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.school.R;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.ui.ScanCodeActivity;

/**
 * 扫码答题
 * 
 */
public class ScanPluger extends Pluger {
    public ScanPluger(String name, String path) {
        this.name = name;
        this.path = path;
        setImageResource(R.drawable.home_huodong);
    }

    @Override
    public void start(Context context) {
        Intent intent = new Intent(ModelApplication.application,
                ScanCodeActivity.class);
        // setFlags replaces any flags on this fresh intent. NEW_TASK is required to start an
        // activity from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ModelApplication.application.startActivity(intent);
    }

    @Override
    public void Install() {
    }

    @Override
    public void CheckHasNew() {
    }

}
