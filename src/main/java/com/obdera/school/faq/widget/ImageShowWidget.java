package com.obdera.school.faq.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The image grid (MultiImageView) under the name the answer panels and layouts use. */
public class ImageShowWidget extends MultiImageView {

    public ImageShowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
