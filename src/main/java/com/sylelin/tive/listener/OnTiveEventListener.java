/*
 * Callback that receives a single integer event code.
 */
package com.sylelin.tive.listener;

public interface OnTiveEventListener {
	void onTiveEvent(int code);
}
