/*
 * Single-choice panel. When an item becomes checked, the other items are unchecked and the
 * listener gets the chosen label with true; unchecking the only choice reports null with false. In
 * bound mode, items are disabled instead.
 */
package com.obdera.school.golessons.widget.simpleques;

import android.content.Context;
import android.view.View;

/**
 * 单选 Option 面板
 *
 */
public class SingleOptionPanel extends OptionPanel {

    public SingleOptionPanel(Context context, boolean simpleMode, boolean showResult) {
        super(context, simpleMode, showResult);
    }

    @Override
    public String getOptionType() {
        return "SINGLE";
    }

    @Override
    protected void configureItem(final OptionItem item, int index, boolean bindOption) {
        super.configureItem(item, index, bindOption);
        // 判断是否绑定选项
        if (bindOption) {
            item.setEnabled(false);
        } else {
            // 选项状态为选中
            item.setOnCheckStateChangeListener(new OptionItem.OnCheckStateChangeListener() {
                @Override
                public void onCheckStateChanged(boolean isChecked) {
                    // Unchecking the current choice leaves nothing selected, so null is reported.
                    if (isChecked) {
                        if (optionPanelListener != null) {
                            optionPanelListener.onOptionSelected(getSelectedValue(item), true);
                        }
                    } else {
                        if (optionPanelListener != null) {
                            optionPanelListener.onOptionSelected(null, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the label of currentItem and, as a side effect, unchecks every other checked item.
     * This is how the single choice is enforced. An empty string is returned if currentItem is not
     * a child.
     */
    public String getSelectedValue(OptionItem currentItem) {
        String value = "";
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = getChildAt(index);
            if (childView instanceof OptionItem) {
                OptionItem item = (OptionItem) childView;
                if (item == currentItem) {
                    value = item.getOptionButtonText();
                } else {
                    if (item.isOptionChecked()) {
                        item.setChecked(false);
                    }
                }
            }
        }
        return value;
    }

}
