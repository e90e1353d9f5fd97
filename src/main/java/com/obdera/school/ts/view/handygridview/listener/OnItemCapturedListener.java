/*
 * Callbacks for a grid item being picked up for dragging and being let go.
 */
package com.obdera.school.ts.view.handygridview.listener;

import android.view.View;

public interface OnItemCapturedListener {
    void onItemCaptured(View item, int position);

    void onItemReleased(View item, int position);
}
