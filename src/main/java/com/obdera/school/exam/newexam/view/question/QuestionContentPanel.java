/*
 * Wraps a CommonContentView from view_question_panel for displaying a question's body text. Each
 * content setter passes the text through and then reapplies the large text size, because
 * CommonContentView may replace its inner TextView or web view while setting content, and a fresh
 * child starts without that size.
 */
package com.obdera.school.exam.newexam.view.question;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obdera.school.R;

/**
 * <ol>
 * 题目的内容显示
 * </ol>
 * 
 */
public class QuestionContentPanel extends LinearLayout {

    private CommonContentView contentView;

    public QuestionContentPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public QuestionContentPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public QuestionContentPanel(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Set the font size of the content view
     */
    public void setContentTextSize(int size) {
        contentView.setFontSize(size);
    }

    /**
     * initialize view
     * 
     * @param context
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_question_panel, this, true);
        contentView = (CommonContentView) findViewById(R.id.question_content);
        // Colour and skin tag are applied once, to the TextView that exists at init.
        contentView.setTextColorValue(R.color.do_ques_black_1);
        contentView.setTextTagValue("skin:do_ques_black_1:textColor");
    }

    private void applyTextSize(Context context){
        // getDimensionPixelSize returns pixels, which CommonContentView uses directly for the
        // TextView and divides by density for the web view.
        setContentTextSize(context.getResources().getDimensionPixelSize(R.dimen.text_large));
    }
    
    public void setContent(String content) {
        // Routes through the same web-or-TextView choice as any other HTML content.
        contentView.setHtmlContent(content, "#333333");
        applyTextSize(getContext());
    }

    public void setSpannedContent(SpannableString spanned) {
        contentView.setSpannedContent(spanned, "#333333");
        applyTextSize(getContext());
    }

}
