/*
 * Shows question HTML either in an inflated TextView or in an ExamWebView, and switches between
 * the two by removing all children and building the other one. Content that contains "<table",
 * ".gif" or "<img" goes to the web view. Any other content is parsed with Html.fromHtml, and each
 * image range gets a no-op ClickableSpan. contentText and webView are shared state: contentText is
 * null exactly when the web view is showing, and setFontSize and the colour and tag setters act on
 * whichever child exists. Horizontal padding is always 12dp, while vertical padding depends on
 * simple mode.
 */
package com.obdera.school.exam.newexam.view.question;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.newexam.util.DisplayUtil;
import com.obdera.school.exam.newexam.util.HtmlImageGetter;
import com.obdera.school.exam.newexam.util.ScaleUtil;
import com.obdera.school.exam.newexam.widget.ExamWebView;

public class CommonContentView extends LinearLayout {
    private TextView contentText;
    private boolean simpleMode;
    /**
     * Kept so that later re-inflation of the TextView layout, after a switch back from the web
     * view, uses the constructor's context.
     */
    private Context context;
    private ExamWebView webView;
    /** 图片加载 */
    HtmlImageGetter imageGetter = new HtmlImageGetter(getContext(), contentText);
    private int padding;

    public CommonContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CommonContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CommonContentView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 简洁模式下内容上下没有padding
     * 
     * @param simpleMode
     */
    public void setSimpleMode(boolean simpleMode) {
        // Simple mode only changes vertical padding. For example, at a density of 2 the padding is
        // (24, 0, 24, 0) px in simple mode and (24, 24, 24, 24) px otherwise.
        this.simpleMode = simpleMode;
        if (simpleMode) {
            padding = 0;
        } else {
            padding = DisplayUtil.dpToPx(getContext(), 12.0F);
        }
        setPadding(DisplayUtil.dpToPx(getContext(), 12.0F), padding, DisplayUtil.dpToPx(getContext(), 12.0F), padding);
        invalidate();
    }

    public void setFontSize(int fontSize) {

        // contentText is null only after a web-view switch, so the branch taken follows the most
        // recent content type.
        if (contentText != null) {
            // fontSize is in pixels. The extra line spacing is derived from it by DisplayUtil, and
            // the multiplier stays 1.
            float lineSpaceMult = DisplayUtil.getThirtyPercent(fontSize);

            contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            contentText.setLineSpacing(lineSpaceMult, 1);
        } else if (webView != null) {
            // The web view takes a density-independent size, so the pixel size is divided by
            // density. For example, 36 px at density 3.0 becomes 12.
            float sf = ScaleUtil.getDensity(getContext());
            webView.setFontSize(((int) (fontSize / sf)));
        }
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_question_common_content, this, true);
        contentText = (TextView) findViewById(R.id.tv_question_content);
        // The scrolling method applies only until content is set; both content setters replace it
        // with LinkMovementMethod so the added ClickableSpans take taps.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());

        padding = DisplayUtil.dpToPx(getContext(), 12.0F);
        setPadding(padding, padding, padding, padding);
    }

    public void setTextColorValue(int colorData) {
        if (contentText != null) {
            contentText.setTextColor(getContext().getResources().getColor(colorData));
        }
    }

    public void setTextTagValue(String skin) {
        if (contentText != null) {
            contentText.setTag(skin);
        }
    }

    public void setContent(String content) {
        // Delegates with no colour, so plain strings go through the same web and HTML routing.
        setHtmlContent(content, null);
    }

    public void setSpannedContent(SpannableString spanned, String colorString) {
        if (isWebContent(spanned.toString())) {
            // Each web-routed call drops the old children and creates a fresh ExamWebView. Nulling
            // contentText sends later font-size calls to the web view.
            removeAllViews();
            contentText = null;

            webView = new ExamWebView(getContext());
            addView(webView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            webView.loadDataWithBaseURL(null, spanned.toString(), "text/html", "UTF-8", null);
        } else {
            if (spanned.toString().contains("<span")) {
                // Text containing "<span" gets a leading indented div holding a non-breaking space
                // before parsing.
                Spanned sp = Html.fromHtml("<div style='text-indent:3.5em;'>&nbsp;</div>" + spanned, imageGetter, null);
                // Rebuilds the TextView layout when an earlier call replaced it with a web view.
                if (contentText == null) {
                    removeAllViews();
                    LayoutInflater.from(context).inflate(R.layout.view_question_common_content, this, true);
                    contentText = (TextView) findViewById(R.id.tv_question_content);
                }
                contentText.setMovementMethod(LinkMovementMethod.getInstance());
                contentText.setText(wrapImageSpans(sp), TextView.BufferType.SPANNABLE);
            } else {
                if (contentText == null) {
                    removeAllViews();
                    LayoutInflater.from(context).inflate(R.layout.view_question_common_content, this, true);
                    contentText = (TextView) findViewById(R.id.tv_question_content);
                }
                // Content without "<span" is set as the given SpannableString, so its existing
                // spans are kept and no HTML parsing happens.
                contentText.setText(spanned);
                contentText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    public void setHtmlContent(String htmlData, String colorData) {
        if (isWebContent(htmlData)) {
            removeAllViews();
            contentText = null;

            webView = new ExamWebView(getContext());
            addView(webView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
        } else {
            Spanned sp = null;
            // Same routing as setSpannedContent: "<span" content gets the leading indented div,
            // and everything else is parsed as is.
            if (htmlData.contains("<span")) {
                sp = Html.fromHtml("<div style='text-indent:3.5em;'>&nbsp;</div>" + htmlData, imageGetter, null);
            } else {
                sp = Html.fromHtml(htmlData, imageGetter, null);
            }
            if (contentText == null) {
                removeAllViews();
                LayoutInflater.from(context).inflate(R.layout.view_question_common_content, this, true);
                contentText = (TextView) findViewById(R.id.tv_question_content);
            }
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            contentText.setText(wrapImageSpans(sp), TextView.BufferType.SPANNABLE);
        }
    }

    private boolean isWebContent(String htmlData) {
        // Examples: "<p>1+1</p>" returns false and stays in the TextView, while "<img
        // src='a.png'>" or any text containing "<table" returns true and goes to the web view.
        return htmlData.contains("<table") || htmlData.contains(".gif") || (htmlData.contains("<img") && htmlData.contains("<"));
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }


    /** 给图片区域加上空的点击事件 */
    private SpannableStringBuilder wrapImageSpans(Spanned spanned) { 
        // Html.fromHtml on Android builds a SpannableStringBuilder, so the cast lets spans be
        // added to the parsed text in place.
        SpannableStringBuilder ssb = (SpannableStringBuilder) spanned;
       
        ImageSpan[] imageSpans = spanned.getSpans(0, spanned.length(), ImageSpan.class); 
        for (int i = 0; i < imageSpans.length; i++) { 
            final ImageSpan imageSpan = imageSpans[i]; 
            int start = spanned.getSpanStart(imageSpan); 
            int end = spanned.getSpanEnd(imageSpan); 
            // The empty ClickableSpan covers exactly the image's range, so with LinkMovementMethod
            // a tap on an image lands on a span that does nothing.
            ClickableSpan cs = new ClickableSpan() { 
                @Override
                public void onClick(View widget) { 
                } 
            }; 
            // Flags 0 applies the span over the same start and end as the ImageSpan.
            ssb.setSpan(cs, start, end, 0); 
        } 
       
        return ssb; 
    } 
}
