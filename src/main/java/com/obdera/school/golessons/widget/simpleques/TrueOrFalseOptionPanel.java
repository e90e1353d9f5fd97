/*
 * True/false panel that inherits all single-choice behaviour and differs only in its type string.
 */
package com.obdera.school.golessons.widget.simpleques;

import android.content.Context;

/**
 * 判断题Option 面板
 *
 */
public class TrueOrFalseOptionPanel extends SingleOptionPanel {

    public TrueOrFalseOptionPanel(Context context, boolean simpleMode, boolean showResult) {
        super(context, simpleMode, showResult);
    }

    @Override
    public String getOptionType() {
        return "TRUE_OR_FALSE";
    }

}
