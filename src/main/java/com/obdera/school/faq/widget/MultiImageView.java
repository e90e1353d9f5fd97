/*
 * Lays out one square ImageView per path in a three-column grid, loads each picture with Glide,
 * and forwards taps and long presses to listeners that can be set at any time. setList throws away
 * and rebuilds every child on each call. Each child's handlers read the listener fields only when
 * the touch happens, so a listener set after setList still takes effect.
 */
package com.obdera.school.faq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/** Thumbnails of a list of image paths or addresses, three to a row; taps report the image's position. */
public class MultiImageView extends GridLayout {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
    }

    public void setList(List<String> paths) {
        removeAllViews();
        // A null list leaves the grid empty, just as an empty list does.
        if (paths == null) return;
        // 80 dp cells with 4 dp margins, converted to pixels; at density 2.0 each cell is 160 px
        // square with 8 px on every side.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < paths.size(); i++) {
            // Copied into a final local so that each anonymous listener reports its own index
            // rather than the loop counter.
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            addView(image, params);
            Glide.with(getContext()).load(paths.get(i)).into(image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onItemClick(v, position);
                }
            });
            image.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false when no long-click listener is set leaves the press
                    // unconsumed, so the ordinary click can still follow on release.
                    if (longClickListener == null) return false;
                    longClickListener.onItemLongClick(v, position);
                    return true;
                }
            });
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        longClickListener = listener;
    }
}
