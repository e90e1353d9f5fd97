/*
 * Callback that WheelView runs when a row holding a real item is tapped, with that item's index.
 */
package com.obdera.school.phone.ui.wheel;

/** 选择轮某一项被点击 */
public interface OnWheelClickedListener {
    void onClicked(WheelView wheel, int itemIndex);
}
