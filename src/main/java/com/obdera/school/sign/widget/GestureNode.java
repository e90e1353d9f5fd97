/*
 * Holds one grid point: its hit rectangle, the derived centre used as a line endpoint, its
 * position index, and a state that also sets the image's background drawable.
 */
package com.obdera.school.sign.widget;

import android.widget.ImageView;

import com.obdera.school.R;

/**
 * 手势节点点位
 *
 */
public class GestureNode {
	private int leftX;
	private int rightX;
	private int topY;
	private int bottomY;

	private int centerX;
	private int centerY;

	private ImageView imageView;

	private int state;

	private int index;

	/**
	 * State codes that GestureLockView reads to skip nodes already in the path.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_PRESSED = 1;
	public final static int STATE_ERROR = 2;

	public GestureNode(int leftX, int rightX, int topY, int bottomY, ImageView imageView, int index) {
		this.leftX = leftX;
		this.rightX = rightX;
		this.topY = topY;
		this.bottomY = bottomY;

		this.imageView = imageView;

		// Centres use integer division; a rectangle from 420 to 660 centres at 540.
		this.centerX = (leftX + rightX) / 2;
		this.centerY = (topY + bottomY) / 2;

		this.index = index;
	}

	public int getLeftX() {
		return leftX;
	}

	public int getRightX() {
		return rightX;
	}

	public int getTopY() {
		return topY;
	}

	public int getBottomY() {
		return bottomY;
	}

	public int getCenterX() {
		return centerX;
	}

	public int getCenterY() {
		return centerY;
	}

	public int getState() {
		return state;
	}

	/**
	 * Any value other than the three constants is stored but leaves the image unchanged.
	 */
	public void setState(int state) {
		this.state = state;
		switch (state) {
		case STATE_NORMAL:
			imageView.setBackgroundResource(R.drawable.gesture_node_normal);
			break;
		case STATE_PRESSED:
			imageView.setBackgroundResource(R.drawable.gesture_node_pressed);
			break;
		case STATE_ERROR:
			imageView.setBackgroundResource(R.drawable.gesture_node_wrong);
			break;
		}
	}

	public int getIndex() {
		return index;
	}

	@Override
	public int hashCode() {
		// The hash mixes the same fields that equals compares, so equal nodes hash alike; index
		// and state take no part.
		final int prime = 31;
		int result = 1;
		result = prime * result + bottomY;
		result = prime * result + ((imageView == null) ? 0 : imageView.hashCode());
		result = prime * result + leftX;
		result = prime * result + rightX;
		result = prime * result + topY;
		return result;
	}

	/**
	 * Two nodes are equal when their rectangles match and their image views are equal;
	 * onTouchEvent uses this to tell when the finger is still on the last node.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GestureNode other = (GestureNode) obj;
		if (bottomY != other.bottomY)
			return false;
		if (imageView == null) {
			if (other.imageView != null)
				return false;
		} else if (!imageView.equals(other.imageView))
			return false;
		if (leftX != other.leftX)
			return false;
		if (rightX != other.rightX)
			return false;
		if (topY != other.topY)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Point [leftX=" + leftX + ", rightX=" + rightX + ", topY=" + topY + ", bottomY=" + bottomY + "]";
	}

}
