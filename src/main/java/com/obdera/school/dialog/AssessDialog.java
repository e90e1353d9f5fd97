/*
 * Shows an AlertDialog titled with the type. Confirming opens YRTaskListActivity with the six
 * public fields as string extras. The fields are read only when the positive button is clicked, so
 * callers must set them before that.
 */
package com.obdera.school.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obdera.school.education.view.activity.YRTaskListActivity;

/**
 * 备课中的考勤优秀/课后任务：确认后带着本节课的信息打开任务库选择任务
 */
public class AssessDialog {
    public String syllabusId, courseId, cwareId, prepareId, cwName, cwId;
    private final Context context;
    private final String type;

    public AssessDialog(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle(type).setMessage("从任务库中选择任务")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, YRTaskListActivity.class);
                        // Fields that were never set are sent as null extras.
                        intent.putExtra("syllabusID", syllabusId);
                        intent.putExtra("courseID", courseId);
                        intent.putExtra("cwareID", cwareId);
                        intent.putExtra("prepareID", prepareId);
                        intent.putExtra("cwName", cwName);
                        intent.putExtra("cwID", cwId);
                        // Starting an activity from this context works without a new-task flag
                        // only when the context is an Activity.
                        context.startActivity(intent);
                    }
                }).show();
    }
}
