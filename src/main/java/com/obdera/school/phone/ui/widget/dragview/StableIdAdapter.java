package com.obdera.school.phone.ui.widget.dragview;

import android.widget.BaseAdapter;

import java.util.HashMap;

public abstract class StableIdAdapter extends BaseAdapter implements DragCallback {

	private HashMap<Object, Integer> idMap;

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	/**
	 * Ids follow the item, not its position; positions outside idMap give -1.
	 */
	@Override
	public final long getItemId(int position) {
		if (position < 0 || position >= idMap.size()) {
			return -1;
		}
		Object item = getItem(position);
		return idMap.get(item);
	}

}
