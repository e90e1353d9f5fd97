/*
 * Single-choice option panel: each item reports its state through the panel listener, and checking
 * one item unchecks every other checked item, so at most one stays checked.
 */
package com.obdera.school.exam.newexam.view.question;

import android.content.Context;
import android.view.View;

public class SingleOptionPanel extends OptionPanel {

    public SingleOptionPanel(Context context) {
        super(context);
    }
    public SingleOptionPanel(Context context,boolean compact) {
        super(context,compact);
    }

    @Override
    public String getOptionType() {
        return "SINGLE";
    }

    @Override
    protected void configureItem(final OptionItem optionItem, int index, boolean needAnswer) {
        super.configureItem(optionItem, index, needAnswer);
        // needAnswer is the readOnly flag from setData, so read-only items are disabled and get no
        // listener.
        if (needAnswer) {
            optionItem.setEnabled(false);
        } else {
            optionItem.setOnCheckStateChangeListener(new OptionItem.OnCheckStateChangeListener() {
                @Override
                public void onCheckedChanged(boolean checkid) {
                    // A check reports the item's button text with true; an uncheck reports null
                    // with false.
                    if (checkid) {
                        if (listener != null) {
                            listener.onOptionSelected(getSelectedText(optionItem), true);
                        }
                    } else {
                        if (listener != null) {
                            listener.onOptionSelected(null, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Besides returning the given item's button text, this unchecks every other checked OptionItem
     * child; it returns an empty string if the item is not a child of this panel.
     */
    public String getSelectedText(OptionItem optionItem) {
        String letter = "";
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OptionItem) {
                OptionItem item = (OptionItem) child;
                if (item == optionItem) {
                    letter = item.getOptionButtonText();
                } else {
                    if (item.isOptionChecked()) {
                        item.setChecked(false);
                    }
                }
            }
        }
        return letter;
    }
}
