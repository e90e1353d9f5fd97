/*
 * A `RelativeLayout` that inflates the player's buffering layout into itself and animates its
 * image while loading. Each constructor keeps the context and builds the child view, so
 * `startLoading` can be called right after construction.
 */
package com.obdera.school.course.player.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdera.school.R;
import com.obdera.school.phone.util.LoadingAnimUtil;

/**
 * 加载自定义进度条显示布局
 */
public class Buffer extends RelativeLayout {

    private Context context;
    private ImageView bufferImage;

    public Buffer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public Buffer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public Buffer(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent and then added by hand, so the wrap-content params set here
        // decide its size inside this layout.
        View buffer = inflate(context, R.layout.player_buffer, null);
        RelativeLayout.LayoutParams bufferParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        buffer.setLayoutParams(bufferParams);
        // Kept so `startLoading` can run the animation on this image without looking it up again.
        bufferImage = (ImageView) buffer.findViewById(R.id.imageView1);
        addView(buffer);
    }

    /***
     * 开启加载动画
     */
    public void startLoading() {
        // Runs only when called; nothing in this class starts or stops the animation by itself.
        LoadingAnimUtil.startAnim(context, bufferImage);
    }

}
