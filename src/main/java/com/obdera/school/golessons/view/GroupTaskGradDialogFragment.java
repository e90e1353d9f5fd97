/*
 * Builds an AlertDialog that lists scores from highest to lowest. The tapped score goes to the
 * listener set through setOnScoreListener.
 */
package com.obdera.school.golessons.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks for a group's score (0 to 100 in steps of ten) and hands it to the listener.
 */
public class GroupTaskGradDialogFragment extends DialogFragment {

    public interface OnScoreListener {
        void onScoreSelected(String score);
    }

    private OnScoreListener listener;

    public void setOnScoreListener(OnScoreListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] scores = new String[11];
        for (int i = 0; i < scores.length; i++) {
            // Index 0 gives "100" and index 10 gives "0", so the list runs downward.
            scores[i] = String.valueOf(100 - i * 10);
        }
        return new AlertDialog.Builder(getActivity()).setTitle("评分")
                .setItems(scores, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener, a tap only closes the dialog, since item lists dismiss
                        // on selection.
                        if (listener != null) listener.onScoreSelected(scores[which]);
                    }
                }).create();
    }
}
