/*
 * Static helpers for drag sorting: move a list element to a new index and measure half a view's
 * width or height.
 */
package com.obdera.school.phone.ui.widget.dragview;

import android.view.View;

import java.util.List;

/**
 * 
 * 拖动时候排序工具类
 */
public class DragUtils {

	public static void moveElement(List list, int fromIndex, int toIndex) {
		// Removing first shifts later indices down, so toIndex counts in the shortened list;
		// [a,b,c] moved from 0 to 2 gives [b,c,a].
		Object tmp = list.remove(fromIndex);
		list.add(toIndex, tmp);
	}

	public static float getHalfWidth(View view) {
		// The integer division runs before the float conversion, so an odd width of 101 gives 50,
		// not 50.5.
		return Math.abs((view.getRight() - view.getLeft()) / 2);
	}

	public static float getHalfHeight(View view) {
		return Math.abs((view.getBottom() - view.getTop()) / 2);
	}

}
