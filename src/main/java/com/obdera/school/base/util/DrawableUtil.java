/*
 * Helpers for drawables on views: an icon at the start of a TextView's text, and a selector that
 * switches picture while pressed.
 */
package com.obdera.school.base.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

public class DrawableUtil {

    /** Puts the drawable at the start of the text, paddingDp away from it. */
    public static void setDrawable(Context context, int resId, TextView textView, int paddingDp) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's own
        // size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        // Converts dp to pixels: 8 dp at density 2.0 gives 16 px.
        textView.setCompoundDrawablePadding((int) (paddingDp * context.getResources().getDisplayMetrics().density));
    }

    /** normal, and pressed while touched. */
    public static StateListDrawable createSelector(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, so pressed must come before the
        // empty catch-all set.
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{}, normal);
        return selector;
    }
}
