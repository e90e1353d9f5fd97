/*
 * Supplies a wheel with the consecutive integers from minValue through maxValue, both ends
 * included.
 */
package com.obdera.school.phone.ui.wheel;

import android.content.Context;

/** 数字区间 [minValue, maxValue] 的选择轮适配器 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter<Integer> {
    private final int minValue, maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // Both ends count: 1 to 12 gives 12 - 1 + 1 = 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Index 0 is minValue, so with minValue 1, index 4 shows "5". An index out of range gives
        // null.
        return index >= 0 && index < getItemsCount() ? String.valueOf(minValue + index) : null;
    }
}
