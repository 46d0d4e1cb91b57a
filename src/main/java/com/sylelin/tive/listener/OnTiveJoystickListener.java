/*
 * Callbacks for a joystick moving with pan and tilt, being released, and returning to center.
 */
package com.sylelin.tive.listener;

public interface OnTiveJoystickListener {
	void OnJoystickMoved(int pan, int tilt);
	void OnJoystickReleased();
	void OnJoystickReturnedToCenter();
}
