package com.obdera.school.golessons.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.phone.ui.MainActivity;

/**
 * Shows a blocking notice dialog. Pressing confirm sends the user back to MainActivity and then
 * closes this activity after a delay.
 */
public class SocketCloseAct extends Activity {

    private ConfirmDialog2 mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_socket_close);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only one dialog is created per activity, even if the activity is resumed again while the
        // earlier dialog is still up.
        if (mDialog == null || !mDialog.isShowing()) {
            showOutOfSyncDialog();
        }
    }

    /**
     * Runs from onResume when no dialog from an earlier resume is still showing.
     */
    public void showOutOfSyncDialog() {

        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        mDialog = dialog;
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // The first back press is consumed while the dialog has focus, which keeps the
                // notice from being dismissed by the back key.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    return true;
                }
                return false;
            }
        });
        dialog.show();
        ConfirmDialog2.DialogViews views = dialog.getViews();
        views.messageView.setText("信息未同步，请重新进入“上课”模块");
        views.confirmButton.setText("确定");
        views.cancelButton.setVisibility(View.GONE);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SocketCloseAct.this, MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity to the front and removes the
                // activities above it in that task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                dialog.dismiss();
                // The activity finishes 2000 ms after the dialog is dismissed, not right away.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            }
        });
        dialog.setCancelable(true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is ignored for the activity itself as well, so the confirm button is the only way
        // out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
