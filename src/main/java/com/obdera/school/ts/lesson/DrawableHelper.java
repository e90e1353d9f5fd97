/*
 * Places a drawable resource to the left of a TextView's text at its minimum size, with 5 dp of
 * padding. setBounds is required because setCompoundDrawables draws with the bounds already set on
 * the drawable.
 */
package com.obdera.school.ts.lesson;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.TextView;

import com.obdera.frame.util.DensityUtil;

public class DrawableHelper {

    public static void setDrawableLeft(Context mContext, TextView view, int drawableRes){
        Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), drawableRes, mContext.getTheme());
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        view.setCompoundDrawablePadding(DensityUtil.dip2px(5));
        view.setCompoundDrawables(drawable, null, null, null);
    }

}
