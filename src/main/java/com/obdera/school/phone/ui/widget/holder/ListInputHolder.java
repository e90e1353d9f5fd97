/*
 * Builds a vertical form of two password fields, each with a label above it and a tip below it,
 * and a submit button underneath. Callers fetch the fields and the button to set texts, icons and
 * click handling.
 */
package com.obdera.school.phone.ui.widget.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;

/**
 * 两个密码输入框加提交按钮的表单（修改密码、重置密码）
 */
public class ListInputHolder extends BaseHolder<Object, Object> {
    /**
     * Fixed at two entries. The hints array in the constructor must have the same length.
     */
    private final InputItem[] items = new InputItem[2];
    private final Button submitButton;

    public ListInputHolder(Context context) {
        super(new LinearLayout(context));
        // Casts rootView to LinearLayout to set its orientation and padding.
        LinearLayout layout = (LinearLayout) rootView;
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        String[] hints = {"请输入新密码", "请再次输入新密码"};
        for (int i = 0; i < items.length; i++) {
            items[i] = new InputItem(context, hints[i]);
            // Added in this order, so each label sits above its field and the tip below it.
            layout.addView(items[i].label);
            layout.addView(items[i].editText);
            layout.addView(items[i].tip);
        }
        submitButton = new Button(context);
        submitButton.setText("提交");
        layout.addView(submitButton);
    }

    public InputItem getItem(int index) {
        // Only 0 and 1 are valid. Any other index throws ArrayIndexOutOfBoundsException.
        return items[index];
    }

    public Button getSubmitButton() {
        // No click listener is set here, so the caller attaches the submit action.
        return submitButton;
    }

    /** 一行输入：标签、输入框（可带左右图标）、提示 */
    public static class InputItem {
        public final EditText editText;
        final TextView label, tip;

        InputItem(Context context, String hint) {
            label = new TextView(context);
            tip = new TextView(context);
            editText = new EditText(context);
            editText.setHint(hint);
            editText.setSingleLine(true);
            // The password variation masks the typed characters.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        public void setLabel(CharSequence text) {
            label.setText(text);
        }

        public void setTip(CharSequence text) {
            tip.setText(text);
        }

        public void setLeftIcon(Drawable icon) {
            // getCompoundDrawables returns left, top, right and bottom, so index 2 keeps the
            // current right icon. Top and bottom become null.
            editText.setCompoundDrawablesWithIntrinsicBounds(icon, null, editText.getCompoundDrawables()[2], null);
        }

        public void setRightIcon(Drawable icon) {
            // Index 0 keeps the current left icon while the right one is replaced.
            editText.setCompoundDrawablesWithIntrinsicBounds(editText.getCompoundDrawables()[0], null, icon, null);
        }
    }
}
