/*
 * Base adapter that gives ids tied to item objects rather than positions, so a list view can track
 * items while they are reordered; subclasses supply getCount, getItem and the drag callbacks.
 */
package com.obdera.school.phone.ui.widget.dragview;

import android.widget.BaseAdapter;

import java.util.HashMap;

public abstract class StableIdAdapter extends BaseAdapter implements DragCallback {

	/**
	 * Grows with each distinct item seen; entries are never removed here.
	 */
	private HashMap<Object, Integer> idMap = new HashMap<Object, Integer>();

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	/**
	 * Ids follow the item, not its position; positions outside the adapter give -1.
	 */
	@Override
	public final long getItemId(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		Object item = getItem(position);
		if (!idMap.containsKey(item)) {
			// Each new item gets the next sequential id (the map size), so the first three
			// distinct items get 0, 1 and 2; items equal by equals/hashCode share one id.
			idMap.put(item, idMap.size());
		}
		return idMap.get(item);
	}

}
