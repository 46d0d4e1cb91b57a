/*
 * Callbacks for a slide bar moving to a value, being released, and returning to center.
 */
package com.sylelin.tive.listener;

public interface OnTiveSlideBarListener {
	void OnSlideMoved(int value);
	void OnSlideReleased();
	void OnSlideReturnedToCenter();
}
