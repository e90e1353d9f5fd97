/*
 * Builds a dialog of three stacked text rows (exam mode, recite mode, confirm) in code, with no
 * layout file. The dialog handles no clicks itself. The caller fetches each row through its
 * getter, attaches listeners and decides when to dismiss. The icon and color setters let the
 * caller mark which mode is currently chosen.
 */
package com.obdera.school.exam.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 做题模式设置对话框：考试模式 / 背诵模式，确定。
 */
public class DisplayModeDialog extends Dialog {

    private final TextView examModeView;
    private final TextView reciteModeView;
    private final TextView confirmView;

    /**
     * Rows are added top to bottom in the order of these calls, so this order is also the
     * on-screen order.
     */
    public DisplayModeDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        examModeView = addItem(root, "考试模式");
        reciteModeView = addItem(root, "背诵模式");
        confirmView = addItem(root, "确定");
        setContentView(root);
    }

    /**
     * The padding and the icon gap are raw pixel values, not scaled by screen density.
     */
    private TextView addItem(LinearLayout root, String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setCompoundDrawablePadding(16);
        view.setPadding(32, 24, 32, 24);
        root.addView(view);
        return view;
    }

    public TextView getExamModeView() {
        return examModeView;
    }

    public TextView getReciteModeView() {
        return reciteModeView;
    }

    public TextView getConfirmView() {
        return confirmView;
    }

    /**
     * Puts the drawable to the left of the text; the three zeros leave the other sides without a
     * drawable.
     */
    public void setExamModeIcon(int resId) {
        examModeView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setReciteModeIcon(int resId) {
        reciteModeView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setExamModeTextColor(int color) {
        examModeView.setTextColor(color);
    }

    public void setReciteModeTextColor(int color) {
        reciteModeView.setTextColor(color);
    }
}
