/*
 * Builds StateListDrawable selectors from up to three resource ids and applies a normal/pressed
 * selector to an ImageView.
 */
package com.obdera.school.exam.submit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

public class StateDrawableUtil {

    /**
     * An id of -1 leaves that state's drawable null. StateListDrawable uses the first added state
     * set that the view's state matches, so focused wins over pressed when both hold. The empty
     * set added last catches any remaining state, such as a disabled view that is neither focused
     * nor pressed.
     */
    public static StateListDrawable createStateDrawable(Context context, int idNor,
                                                        int idPre, int idFocuse) {
        StateListDrawable drawable = new StateListDrawable();
        Drawable drawableNor = idNor == -1 ? null : context.getResources()
                .getDrawable(idNor);
        Drawable drawablePre = idPre == -1 ? null : context.getResources()
                .getDrawable(idPre);
        Drawable drawableFocuse = idFocuse == -1 ? null : context.getResources()
                .getDrawable(idFocuse);

        /**
         * enable 下 focused 状态
         */
        drawable.addState(new int[] { android.R.attr.state_enabled,
                        android.R.attr.state_focused }, drawableFocuse);

        /**
         * enable 下 pressed 状态
         */
        drawable.addState(new int[] { android.R.attr.state_pressed,
                        android.R.attr.state_enabled }, drawablePre);
        /**
         * 焦点状态
         */
        drawable.addState(new int[] { android.R.attr.state_focused }, drawableFocuse);
        /**
         * 点击状态
         */
        drawable.addState(new int[] { android.R.attr.state_pressed }, drawablePre);

        /**
         * enable 状态
         */
        drawable.addState(new int[] { android.R.attr.state_enabled }, drawableNor);

        drawable.addState(new int[] {}, drawableNor);

        return drawable;
    }

    /**
     * 给ImageView 设置 Selecter, 普通状态和按下状态
     */
    public static void setStateImage(Context context, ImageView view, int idNor,
                                     int idPre) {
        // idPre is also passed as the focused drawable, so a focused view shows the pressed image.
        StateListDrawable drawable = createStateDrawable(context, idNor, idPre, idPre);
        view.setImageDrawable(drawable);
    }
}
