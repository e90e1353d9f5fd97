/*
 * Shows the picture through its own matrix. Until the user zooms, drags or turns it, fit()
 * rescales the picture to sit centred whenever the drawable or the view's frame changes. Touches
 * go to a pinch detector that scales about the fingers' midpoint and to a gesture detector that
 * drags on scroll and reports confirmed single taps. The moved flag stops the automatic fitting,
 * and a new drawable clears it and resets scale.
 */
package com.obdera.school.bill.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A bill picture that can be pinched to zoom (1x to 4x), dragged, turned in 90-degree steps and
 * tapped.
 */
public class PhotoView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnViewTapListener tapListener;
    /**
     * scale is the zoom applied since the last fit, so 1 means the fitted size. Drags and turns
     * leave it unchanged.
     */
    private float scale = 1f, maxScale = 4f;
    private boolean moved; // zoomed, dragged or turned: the picture no longer follows the view's size

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The wanted total is clamped into 1..maxScale and divided by the current total to
                // give the step to post. At 3.5x with a pinch factor of 1.5, 5.25 clamps to 4, so
                // the step is 4/3.5 ≈ 1.14.
                float factor = Math.max(1f, Math.min(maxScale, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                moved = true;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) tapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                moved = true;
                // Scroll distances run opposite to the finger's movement, so they are negated to
                // make the picture follow the finger.
                matrix.postTranslate(-dx, -dy);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.tapListener = listener;
    }

    public void setMaxScale(float maxScale) { this.maxScale = maxScale; }

    /** Zooms to the given scale (kept within 1 and the maximum) about the focus point. */
    public void setScale(float target, float focusX, float focusY) {
        // postScale multiplies onto the current matrix, so the step is relative: from 2x, a target
        // of 3 posts 1.5 and a target of 0.5 clamps to 1 and posts 0.5.
        float factor = Math.max(1f, Math.min(maxScale, target)) / scale;
        scale *= factor;
        moved = true;
        matrix.postScale(factor, factor, focusX, focusY);
        setImageMatrix(matrix);
    }

    public void setRotationBy(float degrees) {
        moved = true;
        // Turns about the view's centre, not the picture's, so a picture that has been dragged
        // swings around that centre.
        matrix.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The flag is cleared before fit() so a new picture is fitted even when the previous one
        // had been moved.
        moved = false;
        scale = 1f;
        fit();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Layout sets the frame, and fit() needs the width and height it gives.
        fit();
        return changed;
    }

    /** Until the user moves it, the picture fits the view, centred (as ScaleType.FIT_CENTER). */
    private void fit() {
        Drawable d = getDrawable();
        // matrix is null only while the ImageView constructor is still running, before this
        // class's field initialisers, in case that constructor calls setImageDrawable or setFrame.
        // A zero width or a drawable without intrinsic size also leaves the matrix as it is.
        if (moved || matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        // CENTER scales by the smaller of the width and height ratios and centres the result: a
        // 2000x1000 picture in a 1000x1000 view becomes 1000x500, with 250 pixels above and below.
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. Returning true keeps the rest of the gesture coming to
        // this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
