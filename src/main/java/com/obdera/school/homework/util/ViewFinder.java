/*
 * Finds child views by id once per parent and caches them in a SparseArray stored as the parent's
 * tag, so repeated lookups skip findViewById.
 */
package com.obdera.school.homework.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 这里使用SparseArray 作为 ViewHolder比直接使用HashMap可以节省space.
 */
public class ViewFinder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewCached(View parentView,
			int resourceId) {
		// The parent's tag must be empty or already this cache; any other tag object fails the
		// cast.
		SparseArray<View> viewHolder = (SparseArray<View>) parentView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			parentView.setTag(viewHolder);
		}
		View childView = viewHolder.get(resourceId);
		if (childView == null) {
			childView = parentView.findViewById(resourceId);
			viewHolder.put(resourceId, childView);
		}
		return (T) childView;
	}
}
