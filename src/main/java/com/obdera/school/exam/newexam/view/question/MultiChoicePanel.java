/*
 * Multiple-choice variant of OptionPanel: it reports its type as "MULTI" and, on every check
 * change, sends the listener the letters of all checked options joined together.
 */
package com.obdera.school.exam.newexam.view.question;

import android.content.Context;
import android.view.View;

/**
 * 多选题
 * 
 * 
 */
public class MultiChoicePanel extends OptionPanel {

    public MultiChoicePanel(Context context) {
        super(context);
    }

    public MultiChoicePanel(Context context, boolean simpleMode) {
        super(context, simpleMode);
    }

    @Override
    public String getOptionType() {
        return "MULTI";
    }

    @Override
    protected void configureItem(OptionItem item, int index, boolean readonly) {
        super.configureItem(item, index, readonly);
        if (readonly) {
            // Read-only items are disabled, which also removes the row click listener in
            // OptionItem, so no change listener is needed.
            item.setEnabled(false);
        } else {
            item.setOnCheckStateChangeListener(new OptionItem.OnCheckStateChangeListener() {
                
                @Override
                public void onCheckedChanged(boolean isChecked) {
                    if (listener != null) {
                        // The reported answer is rebuilt from every child rather than from the
                        // changed item, and the second argument is always false here.
                        listener.onOptionSelected(getSelectedAnswer(item),false);
                    }
                }
            });
        }
    }

    /**多选题回调该用户选择的答案
     * @param item
     * @return
     */
    public String getSelectedAnswer(OptionItem item) {
        // Walks the children in layout order, skipping any that are not OptionItem. For example,
        // with A–D shown and B and D checked, the result is "BD"; with none checked it is "".
        int indexCount = MultiChoicePanel.this.getChildCount();
        int i = 0;
        StringBuilder userAnswer = new StringBuilder();
        while (i < indexCount) {
            View view = MultiChoicePanel.this.getChildAt(i);
            if (view instanceof OptionItem) {
                OptionItem temp = (OptionItem) view;
                if (temp.isOptionChecked()) {
                    userAnswer.append(temp.getOptionButtonText());
                }
            }
            i++;
        }
        return userAnswer.toString();
    }
}
