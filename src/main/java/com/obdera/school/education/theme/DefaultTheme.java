/*
 * Supplies fixed colors and sizes for ThemeConfig. Each color getter parses its hex string on
 * every call; a six-digit string carries no alpha, so the result is an opaque ARGB int. The size,
 * width, radius, count and index getters return plain constants, and their units depend on whoever
 * reads them.
 */
package com.obdera.school.education.theme;

import android.graphics.Color;

/**
 * 默认主题
 */

public class DefaultTheme implements ThemeConfig {
    @Override
    public int getPrimaryColor() {
        return Color.parseColor("#21c4ce");
    }

    @Override
    public int getTextColor() {
        return Color.parseColor("#000000");
    }

    @Override
    public int getTitleColor() {
        return Color.parseColor("#000000");
    }

    @Override
    public int getBackgroundColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int getSubTextColor() {
        return Color.parseColor("#404040");
    }

    @Override
    public int getAccentColor() {
        return Color.parseColor("#F46A3F");
    }

    @Override
    public int getSecondaryColor() {
        return Color.parseColor("#38C0C3");
    }

    @Override
    public int getTextSize() {
        return 30;
    }

    @Override
    public int getLineWidth() {
        return 1;
    }

    @Override
    public int getCornerRadius() {
        return 8;
    }

    @Override
    public int getMaxCount() {
        return 100;
    }

    @Override
    public int getDividerColor() {
        return Color.parseColor("#CBCBCB");
    }

    @Override
    public int getDefaultIndex() {
        return 0;
    }
}
