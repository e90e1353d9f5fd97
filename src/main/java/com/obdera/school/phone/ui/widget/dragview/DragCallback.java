/*
 * Contract a drag-sorting view uses to read the dragged position, reorder items and ask which
 * positions may be dragged.
 */
package com.obdera.school.phone.ui.widget.dragview;

public interface DragCallback {

	// 获取当前被拖动的位置
	public int getDragPosition();

	// 把元素从一个位置移动到另一个位置
	public void moveItem(int oldPosition, int newPosition);

	// 指定某个位置的元素是否可拖动
	boolean isDraggable(int position);

}
