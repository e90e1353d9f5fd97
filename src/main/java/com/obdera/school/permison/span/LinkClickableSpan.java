/*
 * A clickable text span that passes its stored URL to a LinkClickListener when tapped. It draws
 * the link in the app's main green colour, with no underline and no shadow. LinkTextHelper creates
 * one of these for each http or https anchor it converts.
 */
package com.obdera.school.permison.span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obdera.school.R;
import com.obdera.school.permison.callback.LinkClickListener;

/**
 * 功能: 可点击的超链接文字，点击时交给回调处理，
 * 使用自定义颜色并去掉下划线和阴影.
 */
public class LinkClickableSpan extends ClickableSpan {

    private String url;
    private LinkClickListener listener;
    private Context context;

    public LinkClickableSpan(Context context, String url, LinkClickListener listener) {
        this.url = url;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // With a null listener, a tap does nothing.
        if (listener != null) {
            listener.onLinkClick(url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the platform link colour and underline first, and the lines below override
        // them. When context is null, that default styling stays.
        super.updateDrawState(ds);
        if (context != null) {
            // 设置颜色
            ds.setColor(context.getResources().getColor(R.color.main_green));
            // 去掉下划线
            ds.setUnderlineText(false);
            // 去掉阴影
            ds.clearShadowLayer();
        }
    }
}
