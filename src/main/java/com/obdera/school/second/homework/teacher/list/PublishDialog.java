/*
 * Builds a dialog in code with two prefilled time fields and a publish button. The button hands
 * both times, with the given IDs and name, to the listener.
 */
package com.obdera.school.second.homework.teacher.list;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Publishes a homework with its open and close time (yyyy-MM-dd HH:mm:ss). */
class PublishDialog extends Dialog {

    interface PublishListener {
        void onPublish(int paperID, int workID, String cwareID, String openDate, String closeDate, String workName);
    }

    PublishDialog(Context context, int themeResId, final int paperID, final int workID, final String cwareID,
                  final PublishListener listener, boolean isRelease, String openDate, String closeDate,
                  final String workName, int mode) {
        super(context, themeResId);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText open = new EditText(context);
        // The hint shows only while the field is empty, for example when openDate is empty or
        // null.
        open.setHint("开始时间");
        open.setText(openDate);
        final EditText close = new EditText(context);
        close.setHint("截止时间");
        close.setText(closeDate);
        Button publish = new Button(context);
        publish.setText("发布");
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, and the times go out as typed, with
                // no format check.
                dismiss();
                listener.onPublish(paperID, workID, cwareID, open.getText().toString(), close.getText().toString(), workName);
            }
        });
        layout.addView(open);
        layout.addView(close);
        layout.addView(publish);
        setContentView(layout);
    }
}
