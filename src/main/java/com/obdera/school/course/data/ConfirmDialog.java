/*
 * Reuses ConfirmDialog2's layout and puts the message in its message view. It swaps the default
 * confirm handler for one that closes the dialog and then calls onConfirm, while cancel keeps the
 * plain close.
 */
package com.obdera.school.course.data;

import android.content.Context;
import android.view.View;

/**
 * 带一条提示和确定/取消的确认框；确定时关闭并回调。
 */
public class ConfirmDialog extends ConfirmDialog2 {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public ConfirmDialog(Context context, String message, final OnConfirmListener listener) {
        super(context);
        getViews().messageView.setText(message);
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onConfirm();
            }
        });
    }
}
