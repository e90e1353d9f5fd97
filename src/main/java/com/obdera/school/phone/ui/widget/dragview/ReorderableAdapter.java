/*
 * List-backed adapter for drag sorting: items live in an in-memory list, moveItem reorders that
 * list and refreshes attached views, and every position reports as draggable.
 */
package com.obdera.school.phone.ui.widget.dragview;

import java.util.ArrayList;

public abstract class ReorderableAdapter extends StableIdAdapter {

	private ArrayList<Object> items = new ArrayList<Object>();

	private int dragPosition;

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getDragPosition() {
		return dragPosition;
	}

	@Override
	public void moveItem(int from, int to) {
		// Targets at or past the item count are skipped, because after the removal inside
		// moveElement the largest valid insert index is count - 1.
		if (to < getCount()) {
			DragUtils.moveElement(items, from, to);
			// Redraws the list in its new order; ids from StableIdAdapter stay with each moved
			// item.
			notifyDataSetChanged();
		}
	}

	@Override
	public boolean isDraggable(int position) {
		return true;
	}

}
