/*
 * Shows the mode-picking dialog for the question pager and applies the choice. A singleton helper
 * builds a DisplayModeDialog and highlights the option that matches the stored AppPreferences exam
 * flag. It writes that flag as soon as either option is tapped. Only the confirm button pushes the
 * stored flag into the adapter, the action bar and the mode label, then closes the dialog.
 */
package com.obdera.school.exam.newexam.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.newexam.adapter.QuestionPagerAdapter;
import com.obdera.school.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.school.exam.newexam.widget.FilterableViewPager;
import com.obdera.school.exam.widget.DisplayModeDialog;
import com.obdera.school.phone.session.AppPreferences;

public class ExamModeDialogHelper {

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static ExamModeDialogHelper instance;
    private ExamModeDialogHelper() {
    }
    /**
     * Creates the instance on the first call; the second null check inside the lock stops two
     * racing threads from each building one.
     */
    public static ExamModeDialogHelper getInstance() {
        if (instance == null) {
            synchronized (ExamModeDialogHelper.class) {
                if (instance == null) {
                    instance = new ExamModeDialogHelper();
                }
            }
        }
        return instance;
    }

    public void showModeDialog( final Context context, final QuestionPagerAdapter adapter, final QuestionActionBar questionActionBar,
                                final TextView mDisplayModeTv, final FilterableViewPager viewpager) {
        final DisplayModeDialog examModeDialog = new DisplayModeDialog(context);
        examModeDialog.show();
        // The starting highlight follows the stored flag: the chosen option gets "#eea31f" text
        // and the light icon, and the other option gets "#676562" text and the plain icon.
        if (AppPreferences.getInstance().isExaming()){
            examModeDialog.setReciteModeTextColor(Color.parseColor("#676562"));
            examModeDialog.setExamModeTextColor(Color.parseColor("#eea31f"));
            examModeDialog.setExamModeIcon(R.drawable.phone_exam_mistake_examlight);
            examModeDialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem);
        }else{
            examModeDialog.setExamModeTextColor(Color.parseColor("#676562"));
            examModeDialog.setReciteModeTextColor(Color.parseColor("#eea31f"));
            examModeDialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem_light);
            examModeDialog.setExamModeIcon(R.drawable.phone_exam_mistake_exam);
        }
        examModeDialog.getExamModeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the choice at once, so the stored flag changes even if the dialog is
                // closed without confirming; the styling below mirrors the matching branch above.
                AppPreferences.getInstance().setExaming(true);
                examModeDialog.setExamModeTextColor(Color.parseColor("#eea31f"));
                examModeDialog.setReciteModeTextColor(Color.parseColor("#676562"));
                examModeDialog.setExamModeIcon(R.drawable.phone_exam_mistake_examlight);
                examModeDialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem);
            }
        });
        examModeDialog.getReciteModeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferences.getInstance().setExaming(false);
                examModeDialog.setExamModeTextColor(Color.parseColor("#676562"));
                examModeDialog.setReciteModeTextColor(Color.parseColor("#eea31f"));
                examModeDialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem_light);
                examModeDialog.setExamModeIcon(R.drawable.phone_exam_mistake_exam);
            }
        });
        examModeDialog.getConfirmView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the page currently shown before switching mode, so the adapter keeps
                // that position. Exam mode sets index 256 and shows the mode label; recite mode
                // sets 257 and hides it.
                adapter.setPosition(viewpager.getCurrentItem());
                if (AppPreferences.getInstance().isExaming()){
                    adapter.setCurrentIndex(256);
                    questionActionBar.showExamMode();
                    mDisplayModeTv.setVisibility(View.VISIBLE);
                }else{
                    adapter.setCurrentIndex(257);
                    questionActionBar.showReciteMode();
                    mDisplayModeTv.setVisibility(View.GONE);
                }
                examModeDialog.dismiss();
            }
        });
    }
}
