/*
 * Turns an HTML string into TextView content in which each http or https anchor becomes a
 * LinkClickableSpan that reports taps to the given listener. Html.fromHtml parses the markup. In a
 * copy of the result, the URLSpans it produced are replaced by the custom spans.
 * LinkMovementMethod is then installed so that taps reach the spans. If parsing yields nothing,
 * the raw string is shown instead.
 */
package com.obdera.school.permison.util;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.obdera.school.permison.callback.LinkClickListener;
import com.obdera.school.permison.span.LinkClickableSpan;

/**
 * 功能: 设置带链接的文字
 */
public class LinkTextHelper {

    /**
     * 自动识别带链接的HTML字符串 剥离URL并变为可点击内容
     *
     * @param tv               目标TextView
     * @param text             要显示的字符串
     * @param linkClickListener 控制回调，直接传入空即可
     * @return 始终返回true
     */
    public static boolean setLinkText(TextView tv, String text, LinkClickListener linkClickListener) {
        // 获取到fromHtml()
        CharSequence fromHtml = null;
        // A parse failure is only logged: fromHtml stays null and the raw text, tags included, is
        // shown by the else branch.
        try {
            fromHtml = Html.fromHtml(text);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fromHtml != null && fromHtml instanceof Spannable) {
            Spannable s = (Spannable) fromHtml;
            int end = s.length();
            // 得到全部的URLSpan
            URLSpan[] spans = s.getSpans(0, end, URLSpan.class);

            // The copy carries over the same span objects, which is why getSpanStart and
            // getSpanEnd on the builder can locate each span taken from s.
            SpannableStringBuilder builder = new SpannableStringBuilder(fromHtml);
            String url;
            for (URLSpan span : spans) {
                url = span.getURL();

                // 匹配http 或 https开头的字符串
                if (!TextUtils.isEmpty(url) && (url.indexOf("http://") == 0 || url.indexOf("https://") == 0)) {
                    // 设置文字中的超链接并去掉系统点击颜色
                    builder.setSpan(
                            // 直接使用ClickableSpan
                            new LinkClickableSpan(tv.getContext(), url, linkClickListener),
                            builder.getSpanStart(span),
                            builder.getSpanEnd(span),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    );

                    // 去掉SPAN链接解析
                    builder.removeSpan(span);
                }
            }
            tv.setText(builder);
            // Without a movement method, the TextView would not pass taps on to the clickable
            // spans.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tv.setText(text);
        }

        return true;
    }
}
