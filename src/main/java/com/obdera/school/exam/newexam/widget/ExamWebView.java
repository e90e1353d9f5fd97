/*
 * WebView for a question's HTML whose default font size the screen can change through setFontSize.
 */
package com.obdera.school.exam.newexam.widget;

import android.content.Context;
import android.webkit.WebView;

/**
 * 显示题目 HTML 内容的 WebView，可设字号。
 */
public class ExamWebView extends WebView {

    public ExamWebView(Context context) {
        super(context);
    }

    public void setFontSize(int size) {
        getSettings().setDefaultFontSize(size);
    }
}
