/*
 * Plain GridView whose two-argument constructor lets it be inflated from layout XML. It adds no
 * behaviour.
 */
package com.obdera.school.phone.ui.widget.dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 插件网格
 */
public class DynamicGridView extends GridView {

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
