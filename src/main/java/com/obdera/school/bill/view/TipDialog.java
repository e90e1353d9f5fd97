/*
 * Builds its content in code: a vertical layout holding the tip text, a never-remind check box and
 * an OK button. The button closes the dialog and passes the box's state to the listener. onResult
 * is called only from that button, so closing the dialog another way reports nothing.
 */
package com.obdera.school.bill.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/** How to sort bills, shown on opening; the user may tick "never remind". */
public class TipDialog extends Dialog {

    public interface TipDialogListener {
        void onResult(boolean neverRemind);
    }

    public TipDialog(Context context, int themeResId, final TipDialogListener listener) {
        // themeResId goes straight to Dialog, which styles the window with it.
        super(context, themeResId);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        TextView tip = new TextView(context);
        tip.setText("点击下方分类可将当前票据整理到该类，长按分类可查看已整理的票据");
        // never is final so the click handler can read its checked state at the moment of the tap.
        final CheckBox never = new CheckBox(context);
        never.setText("不再提醒");
        Button ok = new Button(context);
        ok.setText("知道了");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onResult(never.isChecked());
            }
        });
        layout.addView(tip);
        layout.addView(never);
        layout.addView(ok);
        setContentView(layout);
    }
}
