/*
 * Builds a dialog in code with a title and one tappable row per class. A tap closes the dialog and
 * reports the chosen class to the listener.
 */
package com.obdera.school.second.homework.teacher.list;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** Picks the class ({classID, className}) a homework is copied to. */
class CopyDialog extends Dialog {

    interface CopyListener {
        void onCopyConfirm(int paperID, int workID, String className);
    }

    CopyDialog(Context context, int themeResId, int isIssue, final int paperID, final int workID,
               List<String[]> classes, final CopyListener listener) {
        super(context, themeResId);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText("复制到班级");
        title.setPadding(40, 30, 40, 30);
        layout.addView(title);
        // Each entry is read as {id, name}. The row shows element 1, and a tap closes the dialog
        // and passes element 0 as the listener's third argument. An empty list leaves only the
        // title.
        for (final String[] cls : classes) {
            TextView tv = new TextView(context);
            tv.setText(cls[1]);
            tv.setPadding(40, 24, 40, 24);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onCopyConfirm(paperID, workID, cls[0]);
                }
            });
            layout.addView(tv);
        }
        setContentView(layout);
    }
}
