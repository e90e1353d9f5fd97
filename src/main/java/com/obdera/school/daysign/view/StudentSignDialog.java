/*
 * Inflates the reward layout and writes the run of days and both experience values into three text
 * views. The OK view closes the dialog.
 */
package com.obdera.school.daysign.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.school.R;

/** Reward shown after a check-in: days in a row and the experience of today and tomorrow. */
public class StudentSignDialog extends Dialog {

    public StudentSignDialog(Context context, String seriesSign, String curAddExp, String nextAddExp) {
        super(context);
        // setContentView must come before the findViewById calls below, or they find no views.
        setContentView(R.layout.dialog_student_sign);
        ((TextView) findViewById(R.id.tv_series_sign)).setText("连续签到" + seriesSign + "天");
        ((TextView) findViewById(R.id.tv_cur_add_exp)).setText("经验+" + curAddExp);
        ((TextView) findViewById(R.id.tv_next_add_exp)).setText("明日签到经验+" + nextAddExp);
        findViewById(R.id.tv_sign_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
