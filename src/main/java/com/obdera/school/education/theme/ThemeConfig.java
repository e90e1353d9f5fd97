/*
 * Supplies the drawing values of a calendar as ints. CalendarView keeps one in its protected theme
 * field, and its constructor calls the subclass's createTheme before any drawing.
 */
package com.obdera.school.education.theme;

/** Colours and sizes a calendar view draws with. */
public interface ThemeConfig {
    int getPrimaryColor();

    int getTextColor();

    int getTitleColor();

    int getBackgroundColor();

    int getSubTextColor();

    int getAccentColor();

    int getSecondaryColor();

    int getTextSize();

    int getLineWidth();

    int getCornerRadius();

    int getMaxCount();

    int getDividerColor();

    int getDefaultIndex();
}
