/*
 * Two static helpers for downloads over mobile data. One shows a short toast. The other opens a
 * MobileNetDialog, sets its message and confirm text, and runs the caller's listener on confirm.
 */
package com.obdera.school.course.player.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.obdera.school.course.player.dialog.MobileNetDialog;

/** Download over mobile data: a tip when downloads are Wi-Fi only, or a confirmation. */
public class DownloadTipDialog {

    public static void showMobileTip(Context context) {
        Toast.makeText(context, "当前设置仅在WiFi下下载", Toast.LENGTH_SHORT).show();
    }

    public static void showConfirm(Context context, final View.OnClickListener onConfirm) {
        final MobileNetDialog dialog = new MobileNetDialog(context);
        dialog.show();
        dialog.getViews().messageText.setText("当前在移动网络下，可能会产生流量费用");
        dialog.getViews().confirmButton.setText("继续用流量下载");
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onConfirm runs, so the caller's action starts
                // with the dialog already closed.
                dialog.dismiss();
                onConfirm.onClick(v);
            }
        });
    }
}
