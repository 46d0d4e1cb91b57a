/*
 * Callback for a repeating timer; timerId identifies which timer fired.
 */
package com.sylelin.tive.listener;

public interface OnTiveTimerListener {
	void OnTiveTimer(int timerId);
}
