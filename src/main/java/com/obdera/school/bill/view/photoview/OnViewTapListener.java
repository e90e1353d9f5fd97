package com.obdera.school.bill.view.photoview;

import android.view.View;

/** A single tap on a PhotoView, with where it landed. */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
