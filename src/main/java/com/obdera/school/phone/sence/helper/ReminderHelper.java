/*
 * Compares a reminder timestamp in epoch milliseconds with the device clock. When the two differ
 * by more than five minutes in either direction, it shows a non-cancelable overlay warning whose
 * confirm button closes it and opens the system date settings.
 */
package com.obdera.school.phone.sence.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

public class ReminderHelper {
    public static void remindIfStale(final Context context, String remindTime) {
        long currentTime = System.currentTimeMillis();
        // The absolute gap is divided by 60000 and truncated, so 5 min 59 s gives 5 and no dialog
        // while 6 min gives 6 and shows it; a non-numeric remindTime throws NumberFormatException.
        long time = Math.abs(currentTime - Long.valueOf(remindTime)) / (1000 * 60);
        Log.i("sence", "time=" + time);
        if (time > 5) {
            showWarningDialog(context);
        }
    }

    private static void showWarningDialog(final Context context) {
        final WarningDialog dialog = new WarningDialog(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // android 8.0 起使用 TYPE_APPLICATION_OVERLAY
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openDateSettings(context);
            }
        });
        dialog.setCancelable(false);
    }

    protected static void openDateSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
        context.startActivity(intent);
    }
}
