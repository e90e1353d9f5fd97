/*
 * Callback that WheelView runs after its current item changes, with the old and new index.
 */
package com.obdera.school.phone.ui.wheel;

/** 选择轮当前项改变 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
