/*
 * Multiple-choice panel. In interactive mode, each option item reports its toggles to the panel
 * listener along with the concatenated labels of every checked item. In bound mode, the items are
 * disabled so their state cannot change.
 */
package com.obdera.school.golessons.widget.simpleques;

import android.content.Context;
import android.view.View;

/**
 * 多选 Option 面板
 *
 */
public class MultiOptionPanel extends OptionPanel {

    public MultiOptionPanel(Context context, boolean simpleMode, boolean showResult) {
        super(context, simpleMode, showResult);
    }

    @Override
    public String getOptionType() {
        return "MULTI";
    }

    @Override
    protected void configureItem(final OptionItem item, int index, boolean bindOption) {
        super.configureItem(item, index, bindOption);
        // 判断是否绑定选项
        if (bindOption) {
            // 设置为false
            item.setEnabled(false);
        } else {
            // Each toggle reports the whole current selection, not just the toggled option, and
            // always passes false as the second argument.
            item.setOnCheckStateChangeListener(new OptionItem.OnCheckStateChangeListener() {
                @Override
                public void onCheckStateChanged(boolean isChecked) {
                    if (optionPanelListener != null) {
                        optionPanelListener.onOptionSelected(getSelectedValues(item), false);
                    }
                }
            });
        }
    }

    /**
     * 获取所有已经选中的选项
     */
    public String getSelectedValues(OptionItem optionItem) {
        // Walks the children in layout order and appends the button label of every checked
        // OptionItem. For example, with A and C checked it returns "AC"; with nothing checked it
        // returns an empty string.
        int childCount = getChildCount();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < childCount; index++) {
            View childView = getChildAt(index);
            if (childView instanceof OptionItem) {
                OptionItem item = (OptionItem) childView;
                if (item.isOptionChecked()) {
                    sb.append(item.getOptionButtonText());
                }
            }
        }
        return sb.toString();
    }

}
