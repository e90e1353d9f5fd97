// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.frame.activity.BaseApplication;

/** Screen measures and dp conversion from the application's resources. */
public class DensityUtil {
    private static final DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
    public static float density = dm.density;
    public static int densityDpi = dm.densityDpi, screenWidth = dm.widthPixels, screenHeight = dm.heightPixels;

    public static Resources getResources() { return BaseApplication.appContext.getResources(); }

    public static Drawable getDrawable(int id) { return getResources().getDrawable(id); }

    public static String getString(int id) { return getResources().getString(id); }

    public static int getScreenHeight(android.content.Context context) { return context.getResources().getDisplayMetrics().heightPixels; }

    public static int dip2px(int dp) { return (int) (dp * getResources().getDisplayMetrics().density + 0.5f); }

    public static int dp2px(int dp) { return dip2px(dp); }

    public static int dpToPx(int dp) { return dip2px(dp); }

    /** The root of the layout the activity set as its content. */
    public static View getRootView(Activity activity) { return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0); }

    /** Widens the touchable area of a view by the given dp on each side. */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        final View parent = (View) view.getParent();
        if (parent == null) return;
        parent.post(new Runnable() {
            public void run() {
                Rect r = new Rect();
                view.getHitRect(r);
                r.top -= dip2px(top);
                r.bottom += dip2px(bottom);
                r.left -= dip2px(left);
                r.right += dip2px(right);
                parent.setTouchDelegate(new TouchDelegate(r, view));
            }
        });
    }

    public static void expandHitArea(View view, int top, int bottom, int left, int right) { expandTouchArea(view, top, bottom, left, right); }

    /** Widens the touch area by these dp, as its caller (CwareActivity) uses it on the title bar's 返回; the view keeps its padding. */
    public static void setPadding(View view, int left, int top, int right, int bottom) { expandTouchArea(view, top, bottom, left, right); }

    /** Widens the view's touch area by these dp, as its callers use it on title-bar buttons (80-100 dp a side). */
    public static void setPaddingDp(View view, int left, int top, int right, int bottom) {
        expandTouchArea(view, top, bottom, left, right);
    }

    /** Less than 10 MB left on the external storage. */
    public static boolean isStorageFull() {
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return fs.getAvailableBytes() < 10L * 1024 * 1024;
    }
}
