/*
 * Supplies a wheel with one text row per list element, shown through String.valueOf, so a null
 * element reads "null".
 */
package com.obdera.school.phone.ui.wheel;

import android.content.Context;

import java.util.List;

/** 列表数据的选择轮适配器，显示各项的 toString */
public class ListWheelAdapter<T> extends AbstractWheelTextAdapter<T> {
    private final List<T> list;

    public ListWheelAdapter(Context context, List<T> list) {
        super(context);
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        // A null list counts as empty, giving zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index outside the list gives null rather than throwing.
        return index >= 0 && index < getItemsCount() ? String.valueOf(list.get(index)) : null;
    }
}
