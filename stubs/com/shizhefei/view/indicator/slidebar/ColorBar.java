// Stand-in for ViewPagerIndicator (com.shizhefei.view), written from its callers.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;

/** A solid bar drawn under the selected tab; width 0 means the tab's width. */
public class ColorBar {
    private final int color;
    private final int height;
    private int width;

    public ColorBar(Context context, int color, int height) {
        this.color = color;
        this.height = height;
    }

    public ColorBar setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getColor() {
        return color;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth(int tabWidth) {
        return width > 0 ? Math.min(width, tabWidth) : tabWidth;
    }
}
