package com.obdera.school.exam.teacher.view;

import android.app.AlertDialog;
import android.content.Context;

/** Shows the per-question score set for a question type (judge "3" or other "5"). */
public class JudgeScoreDialog extends AlertDialog {

    public JudgeScoreDialog(Context context, String markType, double markScore) {
        super(context);
        setMessage(("3".equals(markType) ? "判断题" : "本题型") + "每题" + markScore + "分");
        setButton(BUTTON_POSITIVE, "确定", (OnClickListener) null);
    }
}
