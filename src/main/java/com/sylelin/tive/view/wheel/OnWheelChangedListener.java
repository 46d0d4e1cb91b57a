package com.sylelin.tive.view.wheel;

/**
 * Told when the current item of a WheelView changes.
 */
public interface OnWheelChangedListener {
	/**
	 * @param wheel the wheel that changed
	 * @param oldValue the old current item (0-based)
	 * @param newValue the new current item (0-based)
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
