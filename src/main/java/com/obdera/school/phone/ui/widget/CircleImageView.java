/*
 * Draws the ImageView's bitmap as a centre-cropped circle sized to the shorter side of the view,
 * with an optional ring drawn over its edge. The border setters change the ring paint and redraw.
 * Drawables that are not bitmaps are drawn the ordinary way.
 */
package com.obdera.school.phone.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image cut to a circle (avatars), with an optional border. */
public class CircleImageView extends ImageView {

    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept apart from the paint's stroke width, because it both shrinks the image circle and
     * places the ring.
     */
    private int borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The border is drawn as an outline, not as a filled disc.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Only a BitmapDrawable can feed the shader, so anything else falls back to normal
        // drawing.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 2f;
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Scales the bitmap's shorter side to the circle's diameter and centres it. A 200x400
        // bitmap in a 100x100 view scales by 0.5 to 100x200 and shifts up by 50, showing its
        // middle.
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
        imagePaint.setShader(shader);
        // The ring's stroke is centred on radius - borderWidth / 2. With a 100px view and a 4px
        // border, the image reaches radius 46 and the ring covers 46 to 50, touching the view's
        // edge.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - borderWidth, imagePaint);
        if (borderWidth > 0) canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - borderWidth / 2f, borderPaint);
    }
}
