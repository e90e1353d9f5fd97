/*
 * Shows a focusable popup with four text rows and turns a tap on a row into one listener call for
 * the given homework, closing the popup first.
 */
package com.obdera.school.second.homework.teacher.list;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.school.second.module.TeacherHomeworkListBean;

/** The "more" menu of one homework: edit, send, copy to another class, delete. */
class MoreMenuPopup extends PopupWindow {

    interface MoreMenuListener {
        void onCopy(int paperID, int workID, String cwareID);
        void onEdit(TeacherHomeworkListBean.HomeworkItem item, String cwID, int positon, int paperID, int workID, int isIssue, String cwareID);
        void onSend(TeacherHomeworkListBean.HomeworkItem item, int workID, int paperID, int isIssue, String className);
        void onDelete(int paperID, int workID);
    }

    MoreMenuPopup(Activity activity, final TeacherHomeworkListBean.HomeworkItem item, final String cwareID,
                  final String cwID, final MoreMenuListener listener) {
        // The popup wraps a new LinearLayout, which is fetched back below to add the rows. The
        // final true makes the popup focusable.
        super(new LinearLayout(activity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Gives the popup an opaque white background (ARGB 0xffffffff).
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        LinearLayout layout = (LinearLayout) getContentView();
        layout.setOrientation(LinearLayout.VERTICAL);
        String[] labels = {"编辑", "发送", "复制", "删除"};
        for (int i = 0; i < labels.length; i++) {
            // The row index is captured as the action, so the label order must match the switch: 0
            // edit, 1 send, 2 copy, anything else delete.
            final int action = i;
            TextView tv = new TextView(activity);
            tv.setText(labels[i]);
            tv.setPadding(40, 24, 40, 24);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The IDs are read from the item at tap time, not when the popup is built.
                    int paperID = item.getPaperID(), workID = item.getWorkID();
                    switch (action) {
                        // The position argument is always 0 here.
                        case 0: listener.onEdit(item, cwID, 0, paperID, workID, item.getIsIssue(), cwareID); break;
                        case 1: listener.onSend(item, workID, paperID, item.getIsIssue(), item.getClassName()); break;
                        case 2: listener.onCopy(paperID, workID, cwareID); break;
                        default: listener.onDelete(paperID, workID);
                    }
                }
            });
            layout.addView(tv);
        }
    }
}
