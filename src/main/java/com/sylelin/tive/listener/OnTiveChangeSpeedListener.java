/*
 * Callback that receives new pan and tilt speed values.
 */
package com.sylelin.tive.listener;

public interface OnTiveChangeSpeedListener {
	void onTiveChangeSpeed(int pan, int tilt);
}
