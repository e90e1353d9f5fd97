/*
 * Dismissible strip built in code: a 40dp-high translucent RelativeLayout with a speaker icon at
 * the left, a message to its right and a close icon at the right edge. The constructor creates the
 * root first because each later step adds a child to it, and the message's position depends on the
 * icon's id. Callers set the text through getMessageView and place getRootLayout in their own
 * layout; tapping the close icon only hides the strip.
 */
package com.obdera.school.sign.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.util.DensityUtil;
import com.obdera.school.R;

public class VoiceToastView extends BaseHolder<Object, Object> {
    private RelativeLayout rootLayout;

    private ImageView voiceIcon;

    private TextView messageView;


    public VoiceToastView(Context context) {
        // The base gets no view here; the built layout is reached through getRootLayout instead.
        super(null);
        initRoot(context);
        initVoiceIcon(context);
        initMessage(context);
        initDeleteButton(context);
    }

    private View initRoot(Context context) {
        rootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(40));
        rootLayout.setLayoutParams(params);
        rootLayout.setBackgroundColor(Color.parseColor("#80000000"));//使用带透明度的黑色背景
        return rootLayout;
    }

    // 添加一个喇叭标识
    private void initVoiceIcon(Context context) {
        voiceIcon = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        voiceIcon.setLayoutParams(params);
        // initMessage uses this same literal id in its RIGHT_OF rule, so changing one without the
        // other detaches the message from the icon.
        voiceIcon.setId(0x30A2C);
        // The margin is set on the params object already handed to the icon, before the icon is
        // added, so it still applies at layout.
        params.leftMargin = DensityUtil.dip2px(5);
        voiceIcon.setBackgroundResource(R.drawable.sign_toast_voice_selecter);
        voiceIcon.setPadding(DensityUtil.dip2px(5), DensityUtil.dip2px(5),
                DensityUtil.dip2px(5), DensityUtil.dip2px(5));
        rootLayout.addView(voiceIcon);
    }

    // 添加一个文本显示
    private void initMessage(Context context) {
        messageView = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // Places the message immediately to the right of the icon; the message's own 5dp padding
        // provides the visible gap.
        params.addRule(RelativeLayout.RIGHT_OF, 0x30A2C);
        params.rightMargin = DensityUtil.dip2px(4);
        messageView.setLayoutParams(params);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(15);
        messageView.setPadding(DensityUtil.dip2px(5), DensityUtil.dip2px(5),
                DensityUtil.dip2px(5), DensityUtil.dip2px(5));
        rootLayout.addView(messageView);
    }

    //Make the delete View in toast
    private void initDeleteButton(Context context) {
        ImageView deleteButton = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = DensityUtil.dip2px(10);
        deleteButton.setLayoutParams(params);
        deleteButton.setBackgroundResource(R.drawable.sign_toast_delete);
        deleteButton.setPadding(DensityUtil.dip2px(10), DensityUtil.dip2px(10),
                DensityUtil.dip2px(10), DensityUtil.dip2px(10));
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the strip, which stays in its parent; a caller reusing it must make
                // getRootLayout visible again.
                rootLayout.setVisibility(View.GONE);
            }
        });

        rootLayout.addView(deleteButton);
    }

    public TextView getMessageView() {
        return messageView;
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }
}
