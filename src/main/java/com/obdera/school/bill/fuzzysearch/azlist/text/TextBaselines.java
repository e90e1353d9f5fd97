/*
 * Works out the y coordinate at which to draw text so its font box is vertically centred on
 * centerY. It uses the paint's font metrics, and one overload sets the text size first.
 */
package com.obdera.school.bill.fuzzysearch.azlist.text;

import android.graphics.Paint;
import android.text.TextPaint;

/**
 * 关于画笔垂直居中显示的问题
 *
 */
public class TextBaselines {

    /**
     * 画笔指定大小的居中基线偏量，基于画笔本身基线的绝对值偏量
     */
    public static float baselineOffset(float centerY, TextPaint paint, int textSize) {
        paint.setTextSize(textSize);// 指定textSize
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // top is negative and bottom positive. For example, top -20, bottom 5 and centerY 50 give
        // 12.5 + 50 - 5 = 57.5, so the box spans 37.5 to 62.5 and is centred on 50.
        return (fontMetrics.bottom - fontMetrics.top) / 2 + centerY - fontMetrics.bottom;
    }

    /**
     * 画笔的居中基线偏量，基于画笔本身基线的绝对值偏量
     * (该方法要求提前带了paint设置了指定的字体大小)
     */
    public static float baselineOffset(float centerY, TextPaint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (fontMetrics.bottom - fontMetrics.top) / 2 + centerY - fontMetrics.bottom;
    }

}
