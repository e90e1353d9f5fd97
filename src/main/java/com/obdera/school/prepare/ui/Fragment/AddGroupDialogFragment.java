/*
 * Builds an AlertDialog around a numeric EditText, with a title chosen by type. On the positive
 * button it parses the text, turning non-numbers into 0. It calls the listener only for a value
 * from 1 up to limitCount, or for any positive value when limitCount is 0 or less; any other value
 * shows a toast. As with any AlertDialog button, the dialog closes after either button.
 */
package com.obdera.school.prepare.ui.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks how to split a group task: mode 1 the number of groups, mode 2 the people per group
 * (at most limitCount); the number goes to the listener with the mode.
 */
public class AddGroupDialogFragment extends DialogFragment {

    public interface OnConfirmListener {
        void onConfirm(String num, int type);
    }

    private final int type;
    private final int limitCount;
    private OnConfirmListener listener;

    public AddGroupDialogFragment(int type, int limitCount) {
        this.type = type;
        this.limitCount = limitCount;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        return new AlertDialog.Builder(getActivity()).setTitle(type == 1 ? "分为几组" : "每组几人")
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String num = input.getText().toString().trim();
                        int n;
                        try {
                            // parseInt throws on empty text, a lone sign, or a value past int
                            // range such as "99999999999". All of these become 0 and fail the
                            // check below.
                            n = Integer.parseInt(num);
                        } catch (NumberFormatException e) {
                            n = 0;
                        }
                        if (n <= 0 || (limitCount > 0 && n > limitCount)) {
                            Toast.makeText(getActivity(), "请输入1到" + limitCount + "之间的数字", Toast.LENGTH_SHORT).show();
                        } else if (listener != null) {
                            // The value is re-formatted with String.valueOf before it is sent, so
                            // input "007" arrives as "7".
                            listener.onConfirm(String.valueOf(n), type);
                        }
                    }
                })
                .setNegativeButton("取消", null).create();
    }
}
