package com.obdera.school.faq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 显示题目/计算器页面的 WebView（启用 JavaScript）。
 */
public class ExamView extends WebView {

    public ExamView(Context context) {
        super(context);
        reLoadJaveScript();
    }

    public ExamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reLoadJaveScript();
    }

    /** 启用页面脚本 */
    public void reLoadJaveScript() {
        getSettings().setJavaScriptEnabled(true);
    }

    /** 显示一段 HTML 内容 */
    public void loadContent(String html) {
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
