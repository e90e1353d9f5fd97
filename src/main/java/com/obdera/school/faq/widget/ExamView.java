package com.obdera.school.faq.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A web view for exam text with tables or pictures, and for the calculator page. */
public class ExamView extends WebView {

    public ExamView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public ExamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    /** Shows a piece of exam HTML. */
    public void loadContent(String html) {
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /** Turns JavaScript on again after a page load (the calculator page needs it). */
    public void reLoadJaveScript() {
        getSettings().setJavaScriptEnabled(true);
    }
}
