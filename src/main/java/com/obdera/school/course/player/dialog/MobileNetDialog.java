/*
 * A title-less Dialog built from dialog_mobile_net that keeps its views in a MobileNetDialogViews.
 * Callers set the confirm listener, and cancel dismisses unless its listener is replaced.
 */
package com.obdera.school.course.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obdera.school.R;

/** Asks before playing or downloading over mobile data: a message and confirm / cancel buttons. */
public class MobileNetDialog extends Dialog {

    /**
     * Two pairs of fields alias one view each: messageText and tipText share the message view, and
     * confirmButton and playButton share the confirm view.
     */
    public static class MobileNetDialogViews {
        public TextView messageText;
        public TextView tipText;
        public TextView confirmButton;
        public TextView playButton;
        public TextView cancelButton;
    }

    private final MobileNetDialogViews views = new MobileNetDialogViews();

    public MobileNetDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_mobile_net);
        views.messageText = views.tipText = (TextView) findViewById(R.id.mobile_net_message);
        views.confirmButton = views.playButton = (TextView) findViewById(R.id.mobile_net_confirm);
        views.cancelButton = (TextView) findViewById(R.id.mobile_net_cancel);
        // This default cancel action only dismisses. A later setOnCancelClickListener call
        // replaces it, so a replacement must dismiss the dialog itself if that is wanted.
        setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public MobileNetDialogViews getViews() {
        return views;
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        views.confirmButton.setOnClickListener(listener);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        views.cancelButton.setOnClickListener(listener);
    }
}
