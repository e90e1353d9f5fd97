package com.obdera.school.phone.ui.wheel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 选择轮的文字项适配器：数组数据，可设文字颜色、字号、对齐
 */
public class AbstractWheelTextAdapter<T> {
    protected final Context context;
    protected int selectedIndex;
    private T[] items;
    private int textColor = 0xFF585858;
    private int textSize = 18;
    private int textGravity = Gravity.CENTER;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public AbstractWheelTextAdapter(Context context, T[] items) {
        this(context);
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        return index >= 0 && index < getItemsCount() ? String.valueOf(items[index]) : null;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public void setTextGravity(int gravity) {
        textGravity = gravity;
    }

    protected void configureTextView(TextView textView) {
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setGravity(textGravity);
    }

    public View getItem(int index, View cachedView, ViewGroup parent) {
        TextView textView = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
        textView.setText(getItemText(index));
        configureTextView(textView);
        return textView;
    }
}
