/*
 * Covers the activity's whole window with an overlay that fills with the background colour, then
 * erases a circle, oval or rounded rectangle over the target view's current bounds. It also places
 * the custom hint view just below the target. The Builder writes its settings straight into one
 * overlay instance. show() attaches the overlay and the hint to the window's decor view, and
 * hide() detaches them and drops the layout listener. show() casts the context to Activity, so the
 * overlay must be built with an Activity context.
 */
package com.obdera.school.education.view.view.iview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * A first-use hint laid over the whole screen: the background colour with a hole around the
 * target view and the hint view below it. A tap anywhere calls the callback.
 */
public class GuideViewTsHomeFirst extends RelativeLayout {

    public enum Direction { BOTTOM }

    /**
     * CIRCULAR draws a circle around the target grown by radius, ELLIPSE fits an oval to the
     * target's bounds and ignores radius, and any other value draws a rectangle with radius as its
     * corner radius.
     */
    public enum MyShape { CIRCULAR, ELLIPSE, RECTANGULAR }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    /**
     * With the CLEAR transfer mode, every shape this paint draws erases the pixels under it to
     * transparent instead of painting colour.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View targetView;
    private View customGuideView;
    private MyShape shape = MyShape.CIRCULAR;
    private int radius;
    private int offsetX, offsetY;
    private int bgColor;
    private OnClickCallback callback;
    /**
     * Reused by onDraw and placeHint for location lookups, so neither allocates a new array per
     * frame or per layout pass.
     */
    private final int[] targetPos = new int[2];
    private final int[] selfPos = new int[2];
    /**
     * Kept in a field so hide() can remove the same listener object; a fresh method reference
     * would not match the one that was registered.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener hintPlacer = this::placeHint;

    private GuideViewTsHomeFirst(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default; without this line the colour fill and the hole
        // would never be drawn.
        setWillNotDraw(false);
        // The software layer gives the overlay its own buffer, so the CLEAR shapes make a
        // transparent hole showing the screen beneath instead of erasing the window itself.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Having a click listener makes the overlay clickable, so it consumes every tap rather
        // than letting it reach the views underneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onClickedGuideView();
            }
        });
    }

    public void show() {
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        // The parent check keeps repeated show() calls from adding the overlay to the decor view
        // twice.
        if (getParent() == null) decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The hint is added only once, and only with a target, because placeHint reads targetView.
        if (customGuideView != null && customGuideView.getParent() == null && targetView != null) {
            addView(customGuideView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            placeHint();
            // the target may not be laid out yet: the hint follows it once it is
            getViewTreeObserver().addOnGlobalLayoutListener(hintPlacer);
        }
    }

    /**
     * Converts the target's window position into overlay coordinates. For example, target at (40,
     * 300) and 80 tall, overlay at (0, 0), offset (10, 20): left = max(0, 50) = 50 and top = 300 +
     * 80 + 20 = 400. Only left is clamped at zero.
     */
    private void placeHint() {
        targetView.getLocationInWindow(targetPos);
        getLocationInWindow(selfPos);
        LayoutParams lp = (LayoutParams) customGuideView.getLayoutParams();
        int left = Math.max(0, targetPos[0] - selfPos[0] + offsetX), top = targetPos[1] - selfPos[1] + targetView.getHeight() + offsetY;
        // Layout params are written only when they change, because setLayoutParams requests
        // another layout, which fires this listener again; without the check the calls would
        // repeat without end.
        if (lp.leftMargin != left || lp.topMargin != top) {
            lp.leftMargin = left;
            lp.topMargin = top;
            customGuideView.setLayoutParams(lp);
        }
    }

    public void hide() {
        // The listener is removed while the overlay is still attached, so the call reaches the
        // window's observer it was registered with; once detached, the view reports its own
        // observer instead.
        getViewTreeObserver().removeOnGlobalLayoutListener(hintPlacer);
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill comes first so the erasing shape drawn afterwards cuts through it.
        canvas.drawColor(bgColor);
        if (targetView == null) return;
        targetView.getLocationInWindow(targetPos);
        getLocationInWindow(selfPos);
        // Uses the same window-to-overlay conversion as placeHint, so the hole and the hint line
        // up with the target.
        float l = targetPos[0] - selfPos[0], t = targetPos[1] - selfPos[1];
        RectF rect = new RectF(l, t, l + targetView.getWidth(), t + targetView.getHeight());
        if (shape == MyShape.CIRCULAR) {
            // The circle's radius is half the target's longer side plus radius. For a 100×60
            // target and radius 10, that gives 50 + 10 = 60.
            canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2 + radius, paint);
        } else if (shape == MyShape.ELLIPSE) {
            canvas.drawOval(rect, paint);
        } else {
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    /**
     * The overlay is created once, in the Builder's constructor, and each setter writes into it
     * directly. build() returns that same instance every time it is called.
     */
    public static class Builder {
        private final GuideViewTsHomeFirst guideView;

        private Builder(Context context) {
            guideView = new GuideViewTsHomeFirst(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        /** The hint always goes below the target. */
        public Builder setDirction(Direction direction) {
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder setRadius(int radius) {
            guideView.radius = radius;
            return this;
        }

        public Builder setOffset(int x, int y) {
            guideView.offsetX = x;
            guideView.offsetY = y;
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.bgColor = color;
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            guideView.callback = callback;
            return this;
        }

        public GuideViewTsHomeFirst build() {
            return guideView;
        }
    }
}
